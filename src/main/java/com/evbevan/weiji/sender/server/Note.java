/*
 * Carries one note, with its scalar fields, an optional remark, an optional attachment entity and
 * a list of attachments, in a form that can pass through Java serialization, Gson and Android
 * Parcels. NoteSenderService builds these from stored events and INoteSenderService sends arrays
 * of them, which the receiving side rebuilds through CREATOR. writeToParcel and readFromParcel
 * share one layout: fixed scalar fields first, then a presence flag before each nested Attach,
 * then state and openRight, and last a count followed by that many Attach records. Fields not
 * written, such as id and device, are left at their defaults on the receiving side.
 */
package com.evbevan.weiji.sender.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Note implements Serializable, Parcelable
{
    private static final long serialVersionUID = 5845307026288133686L;
    /**
     * These codes repeat the first six in Attach; eventToNote in NoteSenderService sets none of
     * them, so noteType stays 0 for notes it builds.
     */
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_TAKE_PHOTO = 2;
    public static final int TYPE_SELECT_IMGS = 3;
    public static final int TYPE_RECORDER = 4;
    public static final int TYPE_FINGER = 5;
    public static final int TYPE_PASTE = 6;
    /**
     * createTime, updateTime and categoryId must stay non-null, because writeToParcel unboxes them
     * into writeLong.
     */
    private Long createTime = 0L;
    private Long updateTime = 0L;
    private Long id;
    private int endTime;
    private int at;
    private String title = "";
    private String abstracts = "";
    private long attach;
    private int sort;
    /**
     * Gson maps this field to the JSON key "seq"; NoteSenderService fills it with getE_isimport()
     * minus one, so 1 becomes 0.
     */
    @SerializedName("seq")
    private int categorySort;
    private int isRemind;
    private String device = "";
    private String position = "";
    private int noteSize;
    private int isCompleted;
    private int isSynchronous;
    private int noteType;
    private Long categoryId = 0L;
    private int contentSize;
    private int version;
    private Long aid;
    private int attachSize;
    private int deleteType;
    private Long nid;
    private String content = "";
    private String source = "";
    private int state;
    /**
     * A null list and an empty list both parcel as a zero count, and readFromParcel leaves the
     * field untouched when the count is zero, so an empty list arrives as null on a Note made by
     * CREATOR.
     */
    private List<Attach> attachs;
    private String remindTime;
    private Long remarkId;
    /**
     * Reached through getNoteRemark and setNoteRemark; NoteSenderService sets it only when the
     * event has a remark, otherwise it stays null and parcels as a 0 flag.
     */
    private Attach remark;
    private Attach attachEntity;
    private boolean openRight;

    public Attach getNoteRemark() {
        return remark;
    }

    public void setNoteRemark(Attach remark) {
        this.remark = remark;
    }

    public Long getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(Long remarkId) {
        this.remarkId = remarkId;
    }

    public Attach getAttachEntity() {
        return attachEntity;
    }

    public void setAttachEntity(Attach attachEntity) {
        this.attachEntity = attachEntity;
    }

    public boolean isOpenRight() {
        return openRight;
    }

    public void setOpenRight(boolean openRight) {
        this.openRight = openRight;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(Long createTime)
    {
        this.createTime = createTime;
    }

    public Long getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime)
    {
        this.updateTime = updateTime;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    public int getAt()
    {
        return at;
    }

    public void setAt(int at)
    {
        this.at = at;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getAbstracts()
    {
        return abstracts;
    }

    public void setAbstracts(String abstracts)
    {
        this.abstracts = abstracts;
    }

    public long getAttach()
    {
        return attach;
    }

    public void setAttach(long attach)
    {
        this.attach = attach;
    }

    public int getSort()
    {
        return sort;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public int getCategorySort()
    {
        return categorySort;
    }

    public void setCategorySort(int categorySort)
    {
        this.categorySort = categorySort;
    }

    public int getIsRemind()
    {
        return isRemind;
    }

    public void setIsRemind(int isRemind)
    {
        this.isRemind = isRemind;
    }

    public String getDevice()
    {
        return device;
    }

    public void setDevice(String device)
    {
        this.device = device;
    }

    public String getPosition()
    {
        return position;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public int getNoteSize()
    {
        return noteSize;
    }

    public void setNoteSize(int noteSize)
    {
        this.noteSize = noteSize;
    }

    public int getIsCompleted()
    {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted)
    {
        this.isCompleted = isCompleted;
    }

    public int getIsSynchronous()
    {
        return isSynchronous;
    }

    public void setIsSynchronous(int isSynchronous)
    {
        this.isSynchronous = isSynchronous;
    }

    public int getNoteType()
    {
        return noteType;
    }

    public void setNoteType(int noteType)
    {
        this.noteType = noteType;
    }

    public Long getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(Long categoryId)
    {
        this.categoryId = categoryId;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Long getAid() {
        return aid;
    }

    public void setAid(Long aid) {
        this.aid = aid;
    }

    public int getAttachSize() {
        return attachSize;
    }

    public void setAttachSize(int attachSize) {
        this.attachSize = attachSize;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public Long getNid() {
        return nid;
    }

    public void setNid(Long nid) {
        this.nid = nid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Attach> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<Attach> attachs) {
        this.attachs = attachs;
    }

    public void setRemindTime(String remindTime)
    {
        this.remindTime = remindTime;
    }

    public String getRemindTime()
    {
        return remindTime;
    }

    /**
     * Used through createTypedArray by the Proxy in INoteSenderService to rebuild each Note; it
     * creates an empty Note and lets readFromParcel fill it, so the read order is defined in one
     * place.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            Note note = new Note();
            note.readFromParcel(source);
            return note;
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order below is the wire format and must match readFromParcel field for field;
        // string fields may be null, because writeString and readString both carry null through.
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(endTime);
        dest.writeInt(at);
        dest.writeString(title);
        dest.writeString(abstracts);
        dest.writeLong(attach);
        dest.writeInt(sort);
        dest.writeInt(categorySort);
        dest.writeInt(isRemind);
        dest.writeString(source);
        dest.writeString(position);
        dest.writeInt(noteSize);
        dest.writeInt(isCompleted);
        dest.writeInt(noteType);
        dest.writeLong(categoryId);
        dest.writeInt(contentSize);
        dest.writeInt(version);
        dest.writeInt(attachSize);
        dest.writeInt(deleteType);
        dest.writeString(content);
        dest.writeString(remindTime);
        // A 0 or 1 flag comes before each nested Attach so the reader knows whether an Attach
        // record follows; the Attach is then written inline by its own writeToParcel.
        if(remark == null){
            dest.writeInt(0);
        }else{
            dest.writeInt(1);
            remark.writeToParcel(dest,0);
        }
        if(attachEntity == null){
            dest.writeInt(0);
        }else{
            dest.writeInt(1);
            attachEntity.writeToParcel(dest,0);
        }

        dest.writeInt(state);

        dest.writeBooleanArray(new boolean[] {openRight});
        // Attachments come last, as a count followed by that many Attach records; a null or empty
        // list writes only 0.
        if (attachs != null && attachs.size() != 0)
        {
            dest.writeInt(attachs.size());
            for(Attach attach : attachs){
                attach.writeToParcel(dest,0);
            }

        }
        else
        {
            dest.writeInt(0);
        }

    }

    public void readFromParcel(Parcel in) {
        createTime = in.readLong();
        updateTime = in.readLong();
        endTime = in.readInt();
        at = in.readInt();
        title = in.readString();
        abstracts = in.readString();
        attach = in.readLong();
        sort = in.readInt();
        categorySort = in.readInt();
        isRemind = in.readInt();
        source = in.readString();
        position = in.readString();
        noteSize = in.readInt();
        isCompleted = in.readInt();
        noteType = in.readInt();
        categoryId = in.readLong();
        contentSize = in.readInt();
        version = in.readInt();
        attachSize = in.readInt();
        deleteType = in.readInt();
        content = in.readString();
        remindTime = in.readString();
        // Any nonzero flag means an Attach record follows; with 0 the field keeps what it held,
        // which is null for a Note created by CREATOR.
        if(in.readInt() != 0){
            remark = new Attach();
            remark.readFromParcel(in);
        }
        if(in.readInt() != 0){
            attachEntity = new Attach();
            attachEntity.readFromParcel(in);
        }

        state = in.readInt();

        // Reads back the one-element array written for openRight; its length must match the length
        // written.
        boolean[] tmp = new boolean[1];
        in.readBooleanArray(tmp);
        openRight = tmp[0];

        // This local count hides the attachSize field, which already received its own value
        // earlier in the parcel and is not changed here. A count of 2, for example, reads two
        // Attach records in order into a list of capacity 2.
        int attachSize = in.readInt();
        if (attachSize != 0)
        {
            attachs = new ArrayList<Attach>(attachSize);
            for(int i=0; i<attachSize; i++){
                Attach attach = new Attach();
                attach.readFromParcel(in);
                attachs.add(attach);
            }

        }
    }
}
