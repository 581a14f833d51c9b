/*
 * Holds one e-book record as nine plain strings, filled either all at once by the full constructor
 * or one at a time through setters after the empty one. It does not implement Parcelable, so
 * unlike the other entities here it cannot be placed in an Intent or Bundle as a Parcelable.
 */
package com.example.kstxservice.entity;

public class OralHistorieseEntity {
    private String ebook_id;
    private String ebook_title;
    private String ebook_desc;
    private String upload_file_path;
    private String upload_thumb_path;
    private String shared_flg;
    private String created_at;
    private String updated_at;
    private String account_id;
    /**
     * Leaves all nine fields null; any getter called before the matching setter returns null.
     */
    public OralHistorieseEntity() {
    }
    /**
     * Takes its arguments in the same order as the fields are declared, so a positional mix-up
     * between, say, created_at and updated_at compiles without error because every parameter is a
     * String.
     */
    public OralHistorieseEntity(String ebook_id, String ebook_title, String ebook_desc,
                                String upload_file_path, String upload_thumb_path, String shared_flg,
                                String created_at, String updated_at, String account_id) {
        super();
        this.ebook_id = ebook_id;
        this.ebook_title = ebook_title;
        this.ebook_desc = ebook_desc;
        this.upload_file_path = upload_file_path;
        this.upload_thumb_path = upload_thumb_path;
        this.shared_flg = shared_flg;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.account_id = account_id;

    }
    public String getEbook_id() {
        return ebook_id;
    }
    public void setEbook_id(String ebook_id) {
        this.ebook_id = ebook_id;
    }
    public String getEbook_title() {
        return ebook_title;
    }
    public void setEbook_title(String ebook_title) {
        this.ebook_title = ebook_title;
    }
    public String getEbook_desc() {
        return ebook_desc;
    }
    public void setEbook_desc(String ebook_desc) {
        this.ebook_desc = ebook_desc;
    }
    public String getUpload_file_path() {
        return upload_file_path;
    }
    public void setUpload_file_path(String upload_file_path) {
        this.upload_file_path = upload_file_path;
    }
    public String getUpload_thumb_path() {
        return upload_thumb_path;
    }
    public void setUpload_thumb_path(String upload_thumb_path) {
        this.upload_thumb_path = upload_thumb_path;
    }
    /**
     * shared_flg is stored as an unparsed string; no allowed values are checked here.
     */
    public String getShared_flg() {
        return shared_flg;
    }
    public void setShared_flg(String shared_flg) {
        this.shared_flg = shared_flg;
    }
    /**
     * Timestamps are kept as raw strings; nothing here parses or checks their format.
     */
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
    public String getAccount_id() {
        return account_id;
    }
    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
    /**
     * Prints every field in bracketed name=value form, with a null field shown as the text null.
     */
    @Override
    public String toString() {
        return "OralHistorieseEntity [ebook_id=" + ebook_id + ", ebook_title="
                + ebook_title + ", ebook_desc=" + ebook_desc
                + ", upload_file_path=" + upload_file_path
                + ", upload_thumb_path=" + upload_thumb_path + ", shared_flg="
                + shared_flg + ", created_at=" + created_at + ", updated_at="
                + updated_at + ", account_id=" + account_id + "]";
    }

}
