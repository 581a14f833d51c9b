/*
 * Carries one member's immediate relations for the add-relative screen: father and mother as id
 * and name pairs, plus lists of spouses and children. Spouse and ChildrenMember are Parcelable, so
 * single entries can be written into a Parcel and rebuilt on the other side. Each writes its id
 * and then its name, and its Parcel constructor reads them back in that same order. HelpListTitle
 * also sits here but has no tie to the relations; it carries an article's title and body in the
 * same Parcelable way.
 */
package com.example.kstxservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 成员的家庭关系：父母、配偶、子女（添加亲人页面使用）
 */
public class MemberRelationInfo {
    private String father_id;
    private String fathername;
    private String mother_id;
    private String mothername;
    /**
     * Both lists start empty rather than null and have no setters, so entries are added through
     * the lists that getSpouse and getChildren return.
     */
    private ArrayList<Spouse> spouse = new ArrayList<>();
    private ArrayList<ChildrenMember> children = new ArrayList<>();

    public String getFather_id() {
        return father_id;
    }

    public void setFather_id(String father_id) {
        this.father_id = father_id;
    }

    public String getFathername() {
        return fathername;
    }

    public void setFathername(String fathername) {
        this.fathername = fathername;
    }

    public String getMother_id() {
        return mother_id;
    }

    public void setMother_id(String mother_id) {
        this.mother_id = mother_id;
    }

    public String getMothername() {
        return mothername;
    }

    public void setMothername(String mothername) {
        this.mothername = mothername;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this object.
     */
    public ArrayList<Spouse> getSpouse() {
        return spouse;
    }

    public ArrayList<ChildrenMember> getChildren() {
        return children;
    }

    /**
     * 配偶
     */
    public static class Spouse implements Parcelable {
        /**
         * Android looks up this public static CREATOR to rebuild Spouse objects and arrays when
         * unparcelling; it delegates to the protected Parcel constructor.
         */
        public static final Creator<Spouse> CREATOR = new Creator<Spouse>() {
            @Override
            public Spouse createFromParcel(Parcel source) {
                return new Spouse(source);
            }

            @Override
            public Spouse[] newArray(int size) {
                return new Spouse[size];
            }
        };
        private String spouse_id;
        private String spousename;

        public Spouse() {
        }

        public Spouse(String spouse_id, String spousename) {
            this.spouse_id = spouse_id;
            this.spousename = spousename;
        }

        /**
         * Must read in the same order as writeToParcel, id then name; changing one side alone
         * swaps the two values after a round trip.
         */
        protected Spouse(Parcel in) {
            spouse_id = in.readString();
            spousename = in.readString();
        }

        /**
         * Zero, since no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(spouse_id);
            dest.writeString(spousename);
        }

        public String getSpouse_id() {
            return spouse_id;
        }

        public String getSpousename() {
            return spousename;
        }
    }

    /**
     * 子女
     */
    public static class ChildrenMember implements Parcelable {
        public static final Creator<ChildrenMember> CREATOR = new Creator<ChildrenMember>() {
            @Override
            public ChildrenMember createFromParcel(Parcel source) {
                return new ChildrenMember(source);
            }

            @Override
            public ChildrenMember[] newArray(int size) {
                return new ChildrenMember[size];
            }
        };
        private String childrenid;
        private String children_name;

        /**
         * Unlike Spouse, this class has no no-argument constructor, so a child is built either
         * with both values or from a Parcel.
         */
        public ChildrenMember(String childrenid, String children_name) {
            this.childrenid = childrenid;
            this.children_name = children_name;
        }

        /**
         * Reads id then name, matching writeToParcel.
         */
        protected ChildrenMember(Parcel in) {
            childrenid = in.readString();
            children_name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(childrenid);
            dest.writeString(children_name);
        }

        public String getChildrenid() {
            return childrenid;
        }

        public String getChildren_name() {
            return children_name;
        }
    }

    /**
     * 帮助中心、公告、关于我们的文章
     */
    public static class HelpListTitle implements Parcelable {
        public static final Creator<HelpListTitle> CREATOR = new Creator<HelpListTitle>() {
            @Override
            public HelpListTitle createFromParcel(Parcel source) {
                return new HelpListTitle(source);
            }

            @Override
            public HelpListTitle[] newArray(int size) {
                return new HelpListTitle[size];
            }
        };
        private String article_title;
        private String article_content;

        public HelpListTitle() {
        }

        /**
         * Reads title then content, matching writeToParcel; the two orders must change together.
         */
        protected HelpListTitle(Parcel in) {
            article_title = in.readString();
            article_content = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(article_title);
            dest.writeString(article_content);
        }

        public String getArticle_title() {
            return article_title;
        }

        public void setArticle_title(String article_title) {
            this.article_title = article_title;
        }

        public String getArticle_content() {
            return article_content;
        }

        public void setArticle_content(String article_content) {
            this.article_content = article_content;
        }
    }
}
