/*
 * Holds one family-tree member as twenty-one string fields that form the saved and parcelled
 * record, keyed by memberId. A second group of transient fields holds in-memory links to related
 * FamilyMember objects and a selection flag; callers fill these in through setters, and they are
 * never written to the Parcel. A member passed through a Parcel therefore carries only the string
 * record. On the receiving side, father, mother and every relation list are null and select is
 * false until they are set again.
 */
package com.example.kstxservice.familyatlasutils;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.util.List;

/**
 * 家谱成员：服务器返回的成员信息，也是本地FamilyTree.db中的一行。
 * 亲属关系（父母、配偶、兄弟姐妹、子女）由FamilyLiteOrm查询后设置，不存入数据库。
 */
public class FamilyMember implements Parcelable {
    /**
     * Android needs this public static field to unparcel FamilyMember objects and arrays; it
     * rebuilds each one through the protected Parcel constructor.
     */
    public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
        @Override
        public FamilyMember createFromParcel(Parcel source) {
            return new FamilyMember(source);
        }

        @Override
        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };
    /**
     * BY_MYSELF means LiteOrm takes the key from this field instead of generating one, so memberId
     * has to be set before the member is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String memberId;
    private String family_tree_id;
    private String username;
    private String nickname;
    private String sex;
    private String father_id;
    private String mother_id;
    private String spouse_id;
    private String info_account_id;
    private String info_timeline_id;
    private String timeline_id;
    private String user_img;
    private String birthday;
    private String dday;
    private String birth_place;
    private String sys_desc;
    private String family_code;
    /**
     * These flags and star are strings rather than booleans or numbers, so checks on them compare
     * strings.
     */
    private String isInfamily;
    private String memberCanDelete;
    private String star;
    private String createUserId;
    /**
     * The transient fields below live in memory only: writeToParcel and the Parcel constructor
     * skip them, and each stays null until its setter is called.
     */
    private transient FamilyMember father;
    private transient FamilyMember mother;
    private transient List<FamilyMember> spouses;
    private transient List<FamilyMember> brothers;
    private transient List<FamilyMember> children;
    private transient List<FamilyMember> childrenNoMOF;
    private transient List<FamilyMember> childrenHasMF;
    /**
     * Selection flag; starts false and is lost when the member is parcelled.
     */
    private transient boolean select;

    /**
     * Empty constructor for building a member field by field through the setters.
     */
    public FamilyMember() {
    }

    /**
     * Reads the twenty-one strings in exactly the order writeToParcel writes them, memberId first
     * and createUserId last. A new record field must be added to both methods at the same
     * position, or every later field shifts by one after a round trip.
     */
    protected FamilyMember(Parcel in) {
        memberId = in.readString();
        family_tree_id = in.readString();
        username = in.readString();
        nickname = in.readString();
        sex = in.readString();
        father_id = in.readString();
        mother_id = in.readString();
        spouse_id = in.readString();
        info_account_id = in.readString();
        info_timeline_id = in.readString();
        timeline_id = in.readString();
        user_img = in.readString();
        birthday = in.readString();
        dday = in.readString();
        birth_place = in.readString();
        sys_desc = in.readString();
        family_code = in.readString();
        isInfamily = in.readString();
        memberCanDelete = in.readString();
        star = in.readString();
        createUserId = in.readString();
    }

    /**
     * Zero, as no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the string fields; this order is the contract the Parcel constructor reads
     * against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(family_tree_id);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(sex);
        dest.writeString(father_id);
        dest.writeString(mother_id);
        dest.writeString(spouse_id);
        dest.writeString(info_account_id);
        dest.writeString(info_timeline_id);
        dest.writeString(timeline_id);
        dest.writeString(user_img);
        dest.writeString(birthday);
        dest.writeString(dday);
        dest.writeString(birth_place);
        dest.writeString(sys_desc);
        dest.writeString(family_code);
        dest.writeString(isInfamily);
        dest.writeString(memberCanDelete);
        dest.writeString(star);
        dest.writeString(createUserId);
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFamily_tree_id() {
        return family_tree_id;
    }

    public void setFamily_tree_id(String family_tree_id) {
        this.family_tree_id = family_tree_id;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFather_id() {
        return father_id;
    }

    public void setFather_id(String father_id) {
        this.father_id = father_id;
    }

    public String getMother_id() {
        return mother_id;
    }

    public void setMother_id(String mother_id) {
        this.mother_id = mother_id;
    }

    public String getSpouse_id() {
        return spouse_id;
    }

    public void setSpouse_id(String spouse_id) {
        this.spouse_id = spouse_id;
    }

    public String getInfo_account_id() {
        return info_account_id;
    }

    public void setInfo_account_id(String info_account_id) {
        this.info_account_id = info_account_id;
    }

    public String getInfo_timeline_id() {
        return info_timeline_id;
    }

    public void setInfo_timeline_id(String info_timeline_id) {
        this.info_timeline_id = info_timeline_id;
    }

    public String getTimeline_id() {
        return timeline_id;
    }

    public void setTimeline_id(String timeline_id) {
        this.timeline_id = timeline_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDday() {
        return dday;
    }

    public void setDday(String dday) {
        this.dday = dday;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public String getSys_desc() {
        return sys_desc;
    }

    public void setSys_desc(String sys_desc) {
        this.sys_desc = sys_desc;
    }

    public String getFamily_code() {
        return family_code;
    }

    public void setFamily_code(String family_code) {
        this.family_code = family_code;
    }

    public String getIsInfamily() {
        return isInfamily;
    }

    public void setIsInfamily(String isInfamily) {
        this.isInfamily = isInfamily;
    }

    public String getMemberCanDelete() {
        return memberCanDelete;
    }

    public void setMemberCanDelete(String memberCanDelete) {
        this.memberCanDelete = memberCanDelete;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Null until set, including after the member has been rebuilt from a Parcel.
     */
    public FamilyMember getFather() {
        return father;
    }

    public void setFather(FamilyMember father) {
        this.father = father;
    }

    public FamilyMember getMother() {
        return mother;
    }

    public void setMother(FamilyMember mother) {
        this.mother = mother;
    }

    /**
     * A list of spouse objects, while spouse_id holds a single string; this class does not keep
     * the two in step.
     */
    public List<FamilyMember> getSpouses() {
        return spouses;
    }

    public void setSpouses(List<FamilyMember> spouses) {
        this.spouses = spouses;
    }

    public List<FamilyMember> getBrothers() {
        return brothers;
    }

    public void setBrothers(List<FamilyMember> brothers) {
        this.brothers = brothers;
    }

    /**
     * Kept apart from childrenNoMOF and childrenHasMF; each of the three lists is set on its own.
     */
    public List<FamilyMember> getChildren() {
        return children;
    }

    public void setChildren(List<FamilyMember> children) {
        this.children = children;
    }

    /**
     * Like the other relation lists, returns whatever list was last set, or null, without copying
     * it.
     */
    public List<FamilyMember> getChildrenNoMOF() {
        return childrenNoMOF;
    }

    public void setChildrenNoMOF(List<FamilyMember> childrenNoMOF) {
        this.childrenNoMOF = childrenNoMOF;
    }

    public List<FamilyMember> getChildrenHasMF() {
        return childrenHasMF;
    }

    public void setChildrenHasMF(List<FamilyMember> childrenHasMF) {
        this.childrenHasMF = childrenHasMF;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
