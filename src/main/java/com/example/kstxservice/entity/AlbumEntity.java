/*
 * Carries one album entry as five strings and lets it cross Android component boundaries through
 * Parcelable. writeToParcel and the Parcel constructor form a pair: CREATOR calls the constructor,
 * which must read the strings in exactly the order they were written, so adding a field means
 * changing both in step.
 */
package com.example.kstxservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumEntity implements Parcelable {
    private String galary_item_title,galary_item_content,galary_item_create_time,photo_time,galary_item_id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds entries from a Parcel; newArray only allocates an array of nulls of the requested
     * size for the caller to fill.
     */
    public static Parcelable.Creator<AlbumEntity> CREATOR= new Parcelable.Creator<AlbumEntity>() {
        @Override
        public AlbumEntity createFromParcel(Parcel parcel) {
            return new AlbumEntity(parcel);
        }
        @Override
        public AlbumEntity[] newArray(int size) {
            return new AlbumEntity[size];
        }
    };

    /**
     * Reads title, content, create time, photo time, then id, matching writeToParcel; a mismatch
     * would silently shift values into the wrong fields, since every slot is a String.
     */
    public AlbumEntity(Parcel in) {
        galary_item_title = in.readString();
        galary_item_content = in.readString();
        galary_item_create_time=in.readString();
        photo_time=in.readString();
        galary_item_id=in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(galary_item_title);
        parcel.writeString(galary_item_content);
        parcel.writeString(galary_item_create_time);
        parcel.writeString(photo_time);
        parcel.writeString(galary_item_id);
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public AlbumEntity() {
    }


    /**
     * Argument order differs from Parcel order: the fourth argument is the id and the fifth the
     * photo time, whereas the Parcel holds photo time fourth and id fifth, so passing arguments in
     * Parcel order swaps the two values.
     */
    public AlbumEntity(String title, String content, String create_time, String album_id, String photo_time) {
        galary_item_title = title;
        galary_item_content = content;
        galary_item_create_time=create_time;
        galary_item_id=album_id;
        this.photo_time = photo_time;
    }

    public String getGalary_item_id() {
        return galary_item_id;
    }

    public void setGalary_item_id(String galary_item_id) {
        this.galary_item_id = galary_item_id;
    }

    public void setGalary_item_title(String galary_item_title) {
        this.galary_item_title = galary_item_title;
    }

    public void setGalary_item_content(String galary_item_content) {
        this.galary_item_content = galary_item_content;
    }

    public void setGalary_item_create_time(String galary_item_create_time) {
        this.galary_item_create_time = galary_item_create_time;
    }

    public String getGalary_item_title() {
        return galary_item_title;
    }

    public String getGalary_item_content() {
        return galary_item_content;
    }

    public String getGalary_item_create_time() {
        return galary_item_create_time;
    }


    public String getPhoto_time() {
        return photo_time;
    }

    public void setPhoto_time(String photo_time) {
        this.photo_time = photo_time;
    }


    @Override
    public String toString() {
        return "AlbumEntity{" +
                "galary_item_title='" + galary_item_title + '\'' +
                ", galary_item_content='" + galary_item_content + '\'' +
                ", galary_item_create_time='" + galary_item_create_time + '\'' +
                ", photo_time='" + photo_time + '\'' +
                ", galary_item_id='" + galary_item_id + '\'' +
                '}';
    }
}
