/*
 * Holds one family tree record as string fields with getters and setters; the home grid reads
 * title, thumb and thumbthumb from it.
 */
package com.example.kstxservice.entity;

/**
 * 家谱
 */
public class FamilyTreeEntity {

    private String id;
    private String title;
    private String description;
    /**
     * The fallback image path, which PublicFamilyTressHomeAdapter uses only when thumbthumb is
     * empty.
     */
    private String thumb;
    /**
     * The image path the home grid cell prefers whenever it is non-empty.
     */
    private String thumbthumb;
    private String createtime;
    private String account_id;
    /**
     * Kept as a string like every other field here, id and createtime included; nothing in this
     * class parses it.
     */
    private String star;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumbthumb() {
        return thumbthumb;
    }

    public void setThumbthumb(String thumbthumb) {
        this.thumbthumb = thumbthumb;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

}
