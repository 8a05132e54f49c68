/*
 * Holds one attachment of a note (an image, a recording or a remark, told apart by the TYPE_
 * constants) as a mutable bean that can travel through Java serialization or an Android Parcel.
 * writeToParcel and readFromParcel must handle the same fields in the same order, because Note
 * nests Attach values inside its own parcel by calling these two methods directly on a fresh
 * instance. The two static helpers split a file path at its dots and use no instance state.
 */
package com.evbevan.weiji.sender.server;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Attach implements Serializable, Parcelable {
    private static final long serialVersionUID = 294424041224972978L;
    /**
     * Codes stored in attachType; NoteSenderService uses TYPE_SELECT_IMGS for images,
     * TYPE_RECORDER or TYPE_RECORDER_TXT for audio and TYPE_REMARK for a note's remark.
     */
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_TAKE_PHOTO = 2;
    public static final int TYPE_SELECT_IMGS = 3;
    public static final int TYPE_RECORDER = 4;
    public static final int TYPE_FINGER = 5;
    public static final int TYPE_PASTE = 6;
    public static final int TYPE_REMARK = 7;
    public static final int TYPE_RECORDER_TXT = 8;
    private Long id;
    private Long nid;
    private Long aid;
    private String suffix = "";
    private String documentName = "";
    private String attachPath = "";
    private int attachType;
    private int attachSize;
    /**
     * updateTime and attachId must stay non-null, since writeToParcel unboxes them into writeLong
     * and a null would throw NullPointerException there.
     */
    private Long updateTime = 0L;
    private String url = "";
    private String sPhotoUrl = "";
    private Long attachId = 0L;
    private String remark = "";
    private String oldName = "";
    private int status;
    private boolean isModifyPcmContent;
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNid() {
        return nid;
    }

    public void setNid(Long nid) {
        this.nid = nid;
    }

    public Long getAid() {
        return aid;
    }

    public void setAid(Long aid) {
        this.aid = aid;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public int getAttachSize() {
        return attachSize;
    }

    public void setAttachSize(int attachSize) {
        this.attachSize = attachSize;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getsPhotoUrl() {
        return sPhotoUrl;
    }

    public void setsPhotoUrl(String sPhotoUrl) {
        this.sPhotoUrl = sPhotoUrl;
    }

    public Long getAttachId() {
        return attachId;
    }

    public void setAttachId(Long attachId) {
        this.attachId = attachId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isModifyPcmContent() {
        return isModifyPcmContent;
    }

    public void setModifyPcmContent(boolean isModifyPcmContent) {
        this.isModifyPcmContent = isModifyPcmContent;
    }

    /**
     * Returns the text before the first dot, so "song.v2.amr" gives "song"; with no dot indexOf
     * returns -1, substring throws, and the catch returns the path unchanged, while a null path
     * also lands in the catch and comes back as null.
     */
    public static String getDocumentName(String attachPath) {

        try {
            attachPath = attachPath.substring(0, attachPath.indexOf("."));
        } catch (Exception e) {
        }
        return attachPath;
    }


    public static String getSuffixName(String attachPath) {
        try {
            // Splits at the last dot: "song.v2.amr" gives "amr", while "song" and "song." both
            // give ""; a null path throws inside the try and is returned as null.
            int dot = attachPath.lastIndexOf(".");
            attachPath = dot < 0 ? "" : attachPath.substring(dot + 1);
        } catch (Exception e) {
        }
        return attachPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and readFromParcel reads the same sequence; Note writes
        // each Attach inline with no length prefix, so any mismatch shifts every later value in
        // the Note parcel.
        dest.writeString(suffix);
        dest.writeString(documentName);
        dest.writeString(attachPath);
        dest.writeInt(attachType);
        dest.writeInt(attachSize);
        dest.writeLong(updateTime);
        dest.writeString(url);
        dest.writeString(sPhotoUrl);
        dest.writeLong(attachId);
        dest.writeString(remark);
        dest.writeString(oldName);
        dest.writeInt(status);
        // The boolean goes out as a one-element array, and readFromParcel must read it into an
        // array of exactly that length.
        dest.writeBooleanArray(new boolean[] {isModifyPcmContent});
    }

    /**
     * Fills this instance in place from the parcel's current read position, consuming exactly what
     * writeToParcel produced; Note calls it on a new Attach for each nested attachment.
     */
    public void readFromParcel(Parcel in) {
        suffix = in.readString();
        documentName = in.readString();
        attachPath = in.readString();
        attachType = in.readInt();
        attachSize = in.readInt();
        updateTime = in.readLong();
        url = in.readString();
        sPhotoUrl = in.readString();
        attachId = in.readLong();
        remark = in.readString();
        oldName = in.readString();
        status = in.readInt();
        boolean[] tmp = new boolean[1];
        in.readBooleanArray(tmp);
        isModifyPcmContent = tmp[0];
    }
}
