package com.example.kstxservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberRelationInfo {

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
