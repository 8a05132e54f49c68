/*
 * Bound service that answers INoteSenderService.getNotes by reading stored events from the
 * database and turning each one into a Note. One Binder stub is created per service instance and
 * returned from onBind for every bind request. getEvents supplies an array of EventModel, and
 * eventToNote maps each event's time, content, remark, image and audio paths, category, completion
 * flag and reminder onto a Note, which the Stub then parcels back to the caller.
 */
package com.evbevan.weiji.sender.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteSenderService extends Service
{
    List<String> mListReminds = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent)
    {
        return serBin;
    }

    private INoteSenderService.Stub serBin = new INoteSenderService.Stub()
    {
        @Override
        public Note[] getNotes() throws RemoteException
        {
            // Events and notes have the same length and order, so notes[i] always comes from
            // Events[i]; an empty event array yields an empty Note array.
            EventModel[] Events = getEvents();
            Note[] notes = new Note[Events.length];
            for(int i = 0; i < notes.length; i++)
            {
                notes[i] = eventToNote(Events[i]);
            }

            return notes;
        }
    };

    private EventModel[] getEvents()
    {
        EventModel[] result = null;

        try
        {
            // Any exception from the query or the copy, including one caused by a null list, is
            // caught below and becomes an empty array, so the caller never receives null.
            List<EventModel> events = DBManager.getInstance().querywj_events(0);

            result = new EventModel[events.size()];
            for(int i = 0; i < events.size(); i++)
            {
                result[i] = events.get(i);
            }
        }
        catch(Exception e)
        {
            result = new EventModel[0];
            // String.valueOf turns a null exception message into the text "null" before it reaches
            // Log.e.
            Log.e("sun", String.valueOf(e.getMessage()));
        }

        return result;
    }

    private Note eventToNote(EventModel event)
    {
        // updateTime is copied from createTime, so both hold the event's update time.
        Note shanJiNote = new Note();
        //创建时间戳
        shanJiNote.setCreateTime(new Long(event.getUpd_time()));
        //修改时间戳
        shanJiNote.setUpdateTime(shanJiNote.getCreateTime());
        //内容
        shanJiNote.setContent(event.getE_contents());

        //备注
        Attach remark = null;
        // Only a remark flag of exactly 1 produces a TYPE_REMARK Attach holding the remark text;
        // any other value leaves the note's remark null.
        if (event.getRemark() == 1) {
            remark = new Attach();
            remark.setAttachType(Attach.TYPE_REMARK);
            remark.setRemark(event.getRemarkContent());
        }
        shanJiNote.setNoteRemark(remark);

        //附件（语音、图片）
        List<Attach> attachList = new ArrayList<>();
        if (!TextUtils.isEmpty(event.getE_images())) {
            // Paths are separated by ';' and each becomes one TYPE_SELECT_IMGS Attach, so
            // "a.jpg;b.jpg" gives two; split drops trailing empty pieces but keeps inner ones, so
            // "a.jpg;;b.jpg" also yields an Attach with an empty path.
            String[] imagePaths = event.getE_images().split(";");
            if(imagePaths != null && imagePaths.length > 0) {
                for (String image : imagePaths) {
                    Attach imageAttach = new Attach();
                    imageAttach.setAttachType(Attach.TYPE_SELECT_IMGS);
                    imageAttach.setAttachPath(image);
                    attachList.add(imageAttach);
                }
            }
        }

        if (!TextUtils.isEmpty(event.getE_audio())) {
            String[] audioPaths = event.getE_audio().split(";");
            if(audioPaths != null && audioPaths.length > 0) {
                for (String audioPath : audioPaths) {
                    Attach audio = new Attach();
                    // Each entry is matched as path#digits#text, so "rec.amr#12#hi" sets path
                    // "rec.amr" and remark "hi". The first group is greedy, so with several
                    // #number# segments the last one splits the entry; an entry that does not
                    // match keeps the empty default path and remark.
                    Pattern p=Pattern.compile("(.*)#[0-9]+#(.*)");
                    Matcher m=p.matcher(audioPath);
                    while(m.find()) {
                        audio.setAttachPath(m.group(1));
                        audio.setRemark(m.group(2));
                    }

                    // A non-empty remark marks a recording that carries text (TYPE_RECORDER_TXT),
                    // while "rec.amr#12#" leaves the remark empty and gives TYPE_RECORDER.
                    if (TextUtils.isEmpty(audio.getRemark())) {
                        audio.setAttachType(Attach.TYPE_RECORDER);
                    } else {
                        audio.setAttachType(Attach.TYPE_RECORDER_TXT);
                    }

                    attachList.add(audio);
                }
            }
        }

        // The list is set even when it is empty; Note.writeToParcel then writes a zero count for
        // it.
        shanJiNote.setAttachs(attachList);

        //分类
        shanJiNote.setCategorySort(event.getE_isimport() - 1);
        //是否完成
        shanJiNote.setIsCompleted(event.getE_isover());

        //判断提醒时间
        if (event.getBin() == null) {
            // Without a TimeBin the note has no reminder: isRemind is 0 and remindTime is null.
            shanJiNote.setIsRemind(0);
            shanJiNote.setRemindTime(null);
        } else {
            shanJiNote.setIsRemind(event.getE_isremidtime());
            String time;
            TimeBin bin = event.getBin();
            // An hours value of -1 stands for a date with no time: the reminder is switched off,
            // but remindTime still holds the date with 00 for hour and minute. Both branches
            // replace the isRemind value taken from getE_isremidtime just above.
            if (event.getBin().getHours() == -1) {
                shanJiNote.setIsRemind(0);
                // Five two-digit fields (year modulo 100, month, day, hour, minute) make a
                // ten-character string; with hours 9 and minute 7 the string ends in 0907, while
                // this all-day branch always ends in 0000.
                time = String.format("%02d%02d%02d%02d%02d", bin.getYear() % 100, bin.getMouth(), bin.getDay(),
                        0, 0);
            } else {
                shanJiNote.setIsRemind(1);
                time = String.format("%02d%02d%02d%02d%02d", bin.getYear() % 100, bin.getMouth(), bin.getDay(),
                        bin.getHours(), bin.getMinute());
            }
            shanJiNote.setRemindTime(time);
            Log.e("sun","time = " + time);
            Log.e("sun","content: " + event.getE_contents() + "remind flag " + event.getE_isremidtime() + "  hours " + event.getBin().getHours());
        }

        return shanJiNote;
    }

}
