/*
 * Holds one app version record (download path, update text, creation time and id) as four strings
 * and lets it travel between Android components as a Parcelable. writeToParcel writes the fields
 * in a fixed order and the Parcel constructor reads them back in that same order. CREATOR is the
 * hook Android uses to rebuild single instances and arrays from a Parcel.
 */
package com.example.kstxservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

//现有应用实体类
public class VersionEntity implements Parcelable{

    private String upload_url;//  当前版本下载路径
    private String version_content;//版本更新信息
    private String created_at;//版本创建时间
    private String version_id;//版本ID


  /**
   * Android finds this through the exact public static final field name CREATOR, so renaming or
   * making it non-static breaks unmarshalling.
   */
  public static final Creator<VersionEntity> CREATOR = new Creator<VersionEntity>() {  //使用静态成员变量CREATOR，实现一个Parcelabe.Creator接口
      @Override
      public VersionEntity createFromParcel(Parcel source) {
          return new VersionEntity(source);  //将Parcel对象中的数据还原为VersionEntity对象
      }

    @Override
    public VersionEntity[] newArray(int size) {  //供外部类反序列化本类数组使用
      return new VersionEntity[size];
    }
  };


    public VersionEntity() {
    }

    //实现从Parcel容器中读取传递数据值，封装成Parcelable对象返回逻辑层，使用了反序列化对象
    public VersionEntity(Parcel in) {
    // Reads must follow writeToParcel's order exactly (upload_url, version_content, created_at,
    // version_id); any mismatch silently shifts values into the wrong fields.
    upload_url=in.readString();
      version_content=in.readString();
      created_at=in.readString();
      version_id=in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }  //返回当前对象的内容描述。如果含有文件描述符，返回1；否则返回0，几乎所有情况都返回0

    /**
     * flags is ignored; all four strings are written every time, null included.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {  //将类的数据写入外部提供的Parcel中
        dest.writeString(this.upload_url);
        dest.writeString(this.version_content);
        dest.writeString(this.created_at);
        dest.writeString(this.version_id);
    }   //用来实现序列化的过程

    /**
     * The parameter order starts with version_id, unlike the field order, so callers must pass the
     * id first.
     */
    public VersionEntity(String version_id,String upload_url, String version_content, String created_at) {
        this.version_id=version_id;
        this.upload_url = upload_url;
        this.version_content = version_content;
        this.created_at = created_at;
    }

    public String getUpload_url() {

        return upload_url;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getVersion_id(){return  version_id;}

    public void setUpload_url(String upload_url) {

        this.upload_url = upload_url;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setVersion_id(String version_id) {this.version_id=version_id; }

    @Override public String toString() {
        return "VersionEntity{" +
                "upload_url='" + upload_url + '\'' +
                ", version_content='" + version_content + '\'' +
                ", created_at='" + created_at + '\'' +
                ", version_id='" +version_id + '\'' +
                '}';
    }

}
