/*
 * Carries one photo gallery record as ten strings and passes it between Android components through
 * Parcelable. Field declaration order, the write order in writeToParcel, the read order in the
 * Parcel constructor and the parameter order of the full constructor all agree; a new field has to
 * be added in all four places at the same position, or later reads pick up the wrong strings.
 * CREATOR is the entry point the platform uses to reach the protected Parcel constructor.
 */
package com.example.kstxservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotosHistorieseEntity  implements Parcelable {
    private String galary_id;//相册id
    private String galary_title;//相册名称
    private String galary_desc;//相册备注
    private String upload_file_path;//文件路径
    private String shared_flg;//是否共享
    private String upload_thumb_path;//缩略图路径
    private String created_at;//创建时间
    private String updated_at;//修改时间
    /**
     * skim_num and num are plain strings with no parsing or range check here.
     */
    private String skim_num;
    private String num;
    /**
     * Android finds this field by name when unparcelling; createFromParcel delegates to the
     * protected constructor and newArray returns an array of nulls for the caller to fill.
     */
    public static final Creator<PhotosHistorieseEntity> CREATOR = new Creator<PhotosHistorieseEntity>() {
        @Override
        public PhotosHistorieseEntity createFromParcel(Parcel source) {
            return new PhotosHistorieseEntity(source);
        }

        @Override
        public PhotosHistorieseEntity[] newArray(int size) {
            return new PhotosHistorieseEntity[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor; every value is a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null for step-by-step filling through setters.
     */
    public PhotosHistorieseEntity() {
    }
    /**
     * Writes the ten strings in declaration order; writeString accepts null, and a null comes back
     * as null on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.galary_id);
        dest.writeString(this.galary_title);
        dest.writeString(this.galary_desc);
        dest.writeString(this.upload_file_path);
        dest.writeString(this.shared_flg);
        dest.writeString(this.upload_thumb_path);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.skim_num);
        dest.writeString(this.num);
    }
    /**
     * Protected, so code in other packages creates instances from a Parcel only via CREATOR; reads
     * must mirror writeToParcel exactly, e.g. skim_num ninth and num tenth.
     */
    protected PhotosHistorieseEntity(Parcel in) {
        this.galary_id = in.readString();
        this.galary_title = in.readString();
        this.galary_desc = in.readString();
        this.upload_file_path = in.readString();
        this.shared_flg = in.readString();
        this.upload_thumb_path = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.skim_num = in.readString();
        this.num = in.readString();
    }
    /**
     * Parameters follow the same order as the Parcel, so shared_flg is fifth and upload_thumb_path
     * sixth; swapping these two compiles silently since both are Strings.
     */
    public PhotosHistorieseEntity(String galary_id, String galary_title, String galary_desc, String upload_file_path, String shared_flg,
                                  String upload_thumb_path, String created_at, String updated_at, String skim_num, String num) {
        super();
        this.galary_id = galary_id;
        this.galary_title = galary_title;
        this.galary_desc = galary_desc;
        this.upload_file_path = upload_file_path;
        this.shared_flg = shared_flg;
        this.upload_thumb_path = upload_thumb_path;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.skim_num = skim_num;
        this.num = num;
    }
    public String getGalary_id() {
        return galary_id;
    }
    public void setGalary_id(String galary_id) {
        this.galary_id = galary_id;
    }
    public String getGalary_title() {
        return galary_title;
    }
    public void setGalary_title(String galary_title) {
        this.galary_title = galary_title;
    }
    public String getGalary_desc() {
        return galary_desc;
    }
    public void setGalary_desc(String galary_desc) {
        this.galary_desc = galary_desc;
    }
    public String getUpload_file_path() {
        return upload_file_path;
    }
    public void setUpload_file_path(String upload_file_path) {
        this.upload_file_path = upload_file_path;
    }
    public String getShared_flg() {
        return shared_flg;
    }
    public void setShared_flg(String shared_flg) {
        this.shared_flg = shared_flg;
    }
    public String getUpload_thumb_path() {
        return upload_thumb_path;
    }
    public void setUpload_thumb_path(String upload_thumb_path) {
        this.upload_thumb_path = upload_thumb_path;
    }
    public String getCreated_at() {
        return created_at;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public String getUpdated_at() {
        return updated_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
    public String getSkim_num() {
        return skim_num;
    }

    public void setSkim_num(String skim_num) {
        this.skim_num = skim_num;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Quotes each value, so a null field prints as 'null' within the quotes.
     */
    @Override
    public String toString() {
        return "PhotosHistorieseEntity{" +
                "galary_id='" + galary_id + '\'' +
                ", galary_title='" + galary_title + '\'' +
                ", galary_desc='" + galary_desc + '\'' +
                ", upload_file_path='" + upload_file_path + '\'' +
                ", shared_flg='" + shared_flg + '\'' +
                ", upload_thumb_path='" + upload_thumb_path + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", skim_num='" + skim_num + '\'' +
                ", num='" + num + '\'' +
                '}';
    }
}
