/*
 * Carries one timeline event as ten strings and moves it between Android components through
 * Parcelable. writeToParcel writes the fields in a fixed order and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, with shared_flg last in both. The
 * nine-argument constructor covers every field but shared_flg, so objects built that way and then
 * parcelled carry a null flag unless the setter was called first.
 */
package com.example.kstxservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryEntity implements Parcelable {
    /**
     * All ten values, including times and ids, stay unparsed strings; nothing here checks format
     * or emptiness.
     */
    private String timeline_event_time, timeline_event_title, account_id, timeline_attach_url, created_at, timeline_event_id,
            timeline_id, timeline_event_desc, timeline_event_location,shared_flg;
    /**
     * Android reads this final field by name to unparcel; createFromParcel hands the Parcel to the
     * public constructor and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<StoryEntity> CREATOR = new Parcelable.Creator<StoryEntity>() {
        @Override
        public StoryEntity createFromParcel(Parcel source) {
            return new StoryEntity(source);
        }

        @Override
        public StoryEntity[] newArray(int size) {
            return new StoryEntity[size];
        }
    };

    /**
     * Order is the contract with the Parcel constructor: event time, title, account, attachment
     * URL, created_at, event id, timeline id, description, location, then shared_flg; a change in
     * one must be mirrored in the other, or every later value shifts by one slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timeline_event_time);
        dest.writeString(this.timeline_event_title);
        dest.writeString(this.account_id);
        dest.writeString(this.timeline_attach_url);
        dest.writeString(this.created_at);
        dest.writeString(this.timeline_event_id);
        dest.writeString(this.timeline_id);
        dest.writeString(this.timeline_event_desc);
        dest.writeString(this.timeline_event_location);
        dest.writeString(this.shared_flg);
    }

    /**
     * Public, unlike the protected Parcel constructors of PhotosHistorieseEntity and UserEntity,
     * so any caller can build from a Parcel directly, but the Parcel must hold the ten strings in
     * writeToParcel order.
     */
    public StoryEntity(Parcel in) {
        timeline_event_time = in.readString();
        timeline_event_title = in.readString();
        account_id = in.readString();
        timeline_attach_url = in.readString();
        created_at = in.readString();
        timeline_event_id = in.readString();
        timeline_id = in.readString();
        timeline_event_desc = in.readString();
        timeline_event_location = in.readString();
        shared_flg=in.readString();
    }

    /**
     * Leaves all fields null; setters fill them one by one.
     */
    public StoryEntity() {
    }

    /**
     * The first nine arguments follow the Parcel order. There is no separate argument for
     * shared_flg, which stays null until setShared_flg.
     */
    public StoryEntity(String timeline_event_time, String timeline_event_title, String account_id, String timeline_attach_url, String created_at,
                       String timeline_event_id, String timeline_id, String timeline_event_desc, String timeline_event_location) {
        this.timeline_event_time = timeline_event_time;
        this.timeline_event_title = timeline_event_title;
        this.account_id = account_id;
        this.timeline_attach_url = timeline_attach_url;
        this.created_at = created_at;
        this.timeline_event_id = timeline_event_id;
        this.timeline_id = timeline_id;
        this.timeline_event_desc = timeline_event_desc;
        this.timeline_event_location = timeline_event_location;
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override

    public int describeContents() {
        return 0;
    }

    public String getTimeline_event_time() {
        return timeline_event_time;
    }

    public String getTimeline_event_title() {
        return timeline_event_title;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getTimeline_attach_url() {
        return timeline_attach_url;
    }


    public String getCreated_at() {
        return created_at;
    }


    public String getTimeline_event_id() {
        return timeline_event_id;
    }

    public String getTimeline_id() {
        return timeline_id;


    }

    public String getTimeline_event_desc() {
        return timeline_event_desc;
    }


    public String getTimeline_event_location() {
        return timeline_event_location;
    }

    /**
     * Setters take any string, including null, without checks.
     */
    public void setTimeline_event_time(String timeline_event_time) {
        this.timeline_event_time = timeline_event_time;
    }

    public void setTimeline_event_title(String timeline_event_title) {
        this.timeline_event_title = timeline_event_title;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setTimeline_attach_url(String timeline_attach_url) {
        this.timeline_attach_url = timeline_attach_url;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setTimeline_event_id(String timeline_event_id) {
        this.timeline_event_id = timeline_event_id;
    }

    public void setTimeline_id(String timeline_id) {
        this.timeline_id = timeline_id;
    }

    public void setTimeline_event_desc(String timeline_event_desc) {
        this.timeline_event_desc = timeline_event_desc;
    }

    public void setTimeline_event_location(String timeline_event_location) {
        this.timeline_event_location = timeline_event_location;
    }

    /**
     * shared_flg has no constructor argument, so this setter is the only way to give it a value
     * besides reading from a Parcel.
     */
    public String getShared_flg() {
        return shared_flg;
    }

    public void setShared_flg(String shared_flg) {
        this.shared_flg = shared_flg;
    }

    /**
     * Quotes each value, so a null field prints as 'null'; fields appear in Parcel order.
     */
    @Override
    public String toString() {
        return "StoryEntity{" +
                "timeline_event_time='" + timeline_event_time + '\'' +
                ", timeline_event_title='" + timeline_event_title + '\'' +
                ", account_id='" + account_id + '\'' +
                ", timeline_attach_url='" + timeline_attach_url + '\'' +
                ", created_at='" + created_at + '\'' +
                ", timeline_event_id='" + timeline_event_id + '\'' +
                ", timeline_id='" + timeline_id + '\'' +
                ", timeline_event_desc='" + timeline_event_desc + '\'' +
                ", timeline_event_location='" + timeline_event_location + '\'' +
                ", shared_flg='" + shared_flg + '\'' +
                '}';
    }
}
