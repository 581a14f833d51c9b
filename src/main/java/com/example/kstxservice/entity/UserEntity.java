/*
 * Holds a user's account and profile as twenty-three strings, usable both as a row in a local
 * LiteOrm table and as a Parcelable passed between Android components. The ORM maps the class to
 * the table named by @Table and keys rows on sys_account_id; the Parcel path writes all
 * twenty-three fields in a fixed order in writeToParcel and reads them back in the same order in
 * the protected constructor that CREATOR calls. The full constructor takes the same values in a
 * slightly different order, so callers must follow its parameter list rather than the field or
 * Parcel order.
 */
package com.example.kstxservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 用户实体
 * 方便数据库存储 ---本地
 */
@Table("UserEntity")
public class UserEntity implements Parcelable {
    /**
     * Android finds this field by name when unparcelling; createFromParcel delegates to the
     * protected Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
    /**
     * BY_MYSELF tells LiteOrm not to generate the key, so sys_account_id must be set before
     * saving; since it is the primary key, two objects with the same id address the same row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String sys_account_id;
    private String sys_account_name;
    private String sys_account_email;
    private String phone;
    private String user_img;
    private String sys_account_addr;
    private String sys_account_real_name;
    private String sys_account_company;
    private String created_at;
    private String updated_at;
    private String birth_place;
    private String dpostion;
    private String username;
    private String sys_desc;
    private String sex;
    private String nickname;
    private String livenow;
    private String birthday;
    private String dday;
    private String family_tree_id;
    private String star;
    private String defaultFamilyCreateUserID;
    /**
     * timeline_id is the last field in both the Parcel layout and the full constructor.
     */
    private String timeline_id;

    /**
     * Leaves every field null, including the primary key, which must be set before the object is
     * stored.
     */
    public UserEntity() {
    }

    /**
     * Returns 0 since no field is a file descriptor; all values are strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twenty-three strings in declaration order; null values are permitted and read
     * back as null. Any new field must be inserted here and in the Parcel constructor at the same
     * position, or every later value lands one slot off: adding a string just before
     * family_tree_id only in the writer makes the reader put that new value into family_tree_id
     * and family_tree_id's value into star.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sys_account_id);
        dest.writeString(this.sys_account_name);
        dest.writeString(this.sys_account_email);
        dest.writeString(this.phone);
        dest.writeString(this.user_img);
        dest.writeString(this.sys_account_addr);
        dest.writeString(this.sys_account_real_name);
        dest.writeString(this.sys_account_company);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.birth_place);
        dest.writeString(this.dpostion);
        dest.writeString(this.username);
        dest.writeString(this.sys_desc);
        dest.writeString(this.sex);
        dest.writeString(this.nickname);
        dest.writeString(this.livenow);
        dest.writeString(this.birthday);
        dest.writeString(this.dday);
        dest.writeString(this.family_tree_id);
        dest.writeString(this.star);
        dest.writeString(this.defaultFamilyCreateUserID);
        dest.writeString(this.timeline_id);
    }

    /**
     * Protected, so code outside the package and subclasses gets instances from a Parcel only
     * through CREATOR; the read sequence mirrors writeToParcel exactly, e.g. username thirteenth,
     * sys_desc fourteenth, sex fifteenth, nickname sixteenth.
     */
    protected UserEntity(Parcel in) {
        this.sys_account_id = in.readString();
        this.sys_account_name = in.readString();
        this.sys_account_email = in.readString();
        this.phone = in.readString();
        this.user_img = in.readString();
        this.sys_account_addr = in.readString();
        this.sys_account_real_name = in.readString();
        this.sys_account_company = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.birth_place = in.readString();
        this.dpostion = in.readString();
        this.username = in.readString();
        this.sys_desc = in.readString();
        this.sex = in.readString();
        this.nickname = in.readString();
        this.livenow = in.readString();
        this.birthday = in.readString();
        this.dday = in.readString();
        this.family_tree_id = in.readString();
        this.star = in.readString();
        this.defaultFamilyCreateUserID = in.readString();
        this.timeline_id = in.readString();
    }

    /**
     * Parameter order departs from field and Parcel order in one stretch: after username come
     * nickname, sys_desc, sex, while the Parcel holds username, sys_desc, sex, nickname. A caller
     * who copies Parcel order would therefore put the description into nickname, the sex into
     * sys_desc and the nickname into sex, all compiling fine because every parameter is a String.
     */
    public UserEntity(String sys_account_id, String sys_account_name, String sys_account_email,
                      String phone, String user_img, String sys_account_addr, String sys_account_real_name,
                      String sys_account_company, String created_at, String updated_at, String birth_place,
                      String dpostion, String username, String nickname, String sys_desc, String sex,
                      String livenow, String birthday, String dday, String family_tree_id, String star, String defaultFamilyCreateUserID, String timeline_id) {
        // Each argument is assigned to the field of the same name, so the reordering above affects
        // only the caller, not the stored or parcelled layout.
        this.sys_account_id = sys_account_id;
        this.sys_account_name = sys_account_name;
        this.sys_account_email = sys_account_email;
        this.phone = phone;
        this.user_img = user_img;
        this.sys_account_addr = sys_account_addr;
        this.sys_account_real_name = sys_account_real_name;
        this.sys_account_company = sys_account_company;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.birth_place = birth_place;
        this.dpostion = dpostion;
        this.username = username;
        this.nickname = nickname;
        this.sys_desc = sys_desc;
        this.sex = sex;
        this.livenow = livenow;
        this.birthday = birthday;
        this.dday = dday;
        this.family_tree_id = family_tree_id;
        this.star = star;
        this.defaultFamilyCreateUserID = defaultFamilyCreateUserID;
        this.timeline_id = timeline_id;
    }

    /**
     * star is stored as given; nothing here parses or limits it.
     */
    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    /**
     * Getters return null for any field never set, including after the empty constructor.
     */
    public String getSys_account_id() {
        return sys_account_id;
    }

    public void setSys_account_id(String sys_account_id) {
        this.sys_account_id = sys_account_id;
    }

    public String getSys_account_name() {
        return sys_account_name;
    }

    public void setSys_account_name(String sys_account_name) {
        this.sys_account_name = sys_account_name;
    }

    public String getSys_account_email() {
        return sys_account_email;
    }

    public void setSys_account_email(String sys_account_email) {
        this.sys_account_email = sys_account_email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getSys_account_addr() {
        return sys_account_addr;
    }

    public void setSys_account_addr(String sys_account_addr) {
        this.sys_account_addr = sys_account_addr;
    }

    public String getSys_account_real_name() {
        return sys_account_real_name;
    }

    public void setSys_account_real_name(String sys_account_real_name) {
        this.sys_account_real_name = sys_account_real_name;
    }

    public String getSys_account_company() {
        return sys_account_company;
    }

    public void setSys_account_company(String sys_account_company) {
        this.sys_account_company = sys_account_company;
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

    public String getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    /**
     * dpostion is read and written like any other string, twelfth in the Parcel.
     */
    public String getDpostion() {
        return dpostion;
    }

    public void setDpostion(String dpostion) {
        this.dpostion = dpostion;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSys_desc() {
        return sys_desc;
    }

    public void setSys_desc(String sys_desc) {
        this.sys_desc = sys_desc;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLivenow() {
        return livenow;
    }

    public void setLivenow(String livenow) {
        this.livenow = livenow;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Date-like fields such as birthday and dday are raw strings; no format is assumed or checked.
     */
    public String getDday() {
        return dday;
    }

    public void setDday(String dday) {
        this.dday = dday;
    }

    public void setFamily_tree_id(String family_tree_id) {
        this.family_tree_id = family_tree_id;
    }

    public String getFamily_tree_id() {
        return family_tree_id;
    }

    /**
     * defaultFamilyCreateUserID is a plain string; nothing here ties it to family_tree_id.
     */
    public String getDefaultFamilyCreateUserID() {
        return defaultFamilyCreateUserID;
    }

    public void setDefaultFamilyCreateUserID(String defaultFamilyCreateUserID) {
        this.defaultFamilyCreateUserID = defaultFamilyCreateUserID;
    }

    public String getTimeline_id() {
        return timeline_id;
    }

    public void setTimeline_id(String timeline_id) {
        this.timeline_id = timeline_id;
    }

    /**
     * Lists fields in constructor order, so nickname appears right after username, unlike the
     * Parcel order; each value is quoted, so null prints as 'null'.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "sys_account_id='" + sys_account_id + '\'' +
                ", sys_account_name='" + sys_account_name + '\'' +
                ", sys_account_email='" + sys_account_email + '\'' +
                ", phone='" + phone + '\'' +
                ", user_img='" + user_img + '\'' +
                ", sys_account_addr='" + sys_account_addr + '\'' +
                ", sys_account_real_name='" + sys_account_real_name + '\'' +
                ", sys_account_company='" + sys_account_company + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", birth_place='" + birth_place + '\'' +
                ", dpostion='" + dpostion + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sys_desc='" + sys_desc + '\'' +
                ", sex='" + sex + '\'' +
                ", livenow='" + livenow + '\'' +
                ", birthday='" + birthday + '\'' +
                ", dday='" + dday + '\'' +
                ", family_tree_id='" + family_tree_id + '\'' +
                ", star='" + star + '\'' +
                ", defaultFamilyCreateUserID='" + defaultFamilyCreateUserID + '\'' +
                ", timeline_id='" + timeline_id + '\'' +
                '}';
    }
}
