/*
 * Plain data holder for one video record: nine string fields with matching getters and setters, a
 * no-argument constructor for code that fills fields through setters, and a full constructor.
 * Unlike VersionEntity it is not Parcelable, so it cannot be put into an Intent or Bundle as-is.
 * No field is validated or converted, so the meaning of the flag and the format of the time
 * strings are left to callers.
 */
package com.example.kstxservice.entity;

/**
 * 视频实体类
 */
public class VideoEntity {

    private String video_id;//视频id
    private String video_title;//视频标题
    private String video_desc;//视频简介
    private String video_cover_path;//视频封面路径
    private String upload_file_path;//上传视频路径
    private String video_refer_url;//视频指向路径
    /**
     * Kept as a String and never parsed here, so any value the source supplies is stored
     * unchanged.
     */
    private String shared_flg;//分享flag
    /**
     * Both timestamps are opaque strings with no format enforced or compared by this class.
     */
    private String created_at;//创建时间
    private String updated_at;//修改时间

    public VideoEntity() {

    }

    /**
     * Argument order matches the field declaration order, and the constructor copies each
     * reference as given with no null checks or defaults.
     */
    public VideoEntity(String video_id, String video_title, String video_desc,
                       String video_cover_path, String upload_file_path,
                       String video_refer_url, String shared_flg,
                       String created_at, String updated_at) {

        this.video_id = video_id;
        this.video_title = video_title;
        this.video_desc = video_desc;
        this.video_cover_path = video_cover_path;
        this.upload_file_path = upload_file_path;
        this.video_refer_url = video_refer_url;
        this.shared_flg = shared_flg;
        this.created_at = created_at;
        this.updated_at = updated_at;

    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_desc() {
        return video_desc;
    }

    public void setVideo_desc(String video_desc) {
        this.video_desc = video_desc;
    }

    public String getVideo_cover_path() {
        return video_cover_path;
    }

    public void setVideo_cover_path(String video_cover_path) {
        this.video_cover_path = video_cover_path;
    }

    public String getUpload_file_path() {
        return upload_file_path;
    }

    public void setUpload_file_path(String upload_file_path) {
        this.upload_file_path = upload_file_path;
    }


    public String getVideo_refer_url() {
        return video_refer_url;
    }

    public void setVideo_refer_url(String video_refer_url) {
        this.video_refer_url = video_refer_url;
    }

    public String getShared_flg() {
        return shared_flg;
    }

    public void setShared_flg(String shared_flg) {
        this.shared_flg = shared_flg;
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

    /**
     * All nine fields appear in declaration order, with null fields printed as "null", which makes
     * this output suitable for logging a whole record.
     */
    @Override
    public String toString() {
        return "VideoEntity [video_id=" + video_id + ", video_title=" + video_title + ", video_desc=" + video_desc +
                ", video_cover_path=" + video_cover_path + ", upload_file_path=" + upload_file_path + ", video_refer_url=" + video_refer_url +
                ", shared_flg=" + shared_flg + ", created_at=" + created_at + ", updated_at=" + updated_at + "]";
    }


}
