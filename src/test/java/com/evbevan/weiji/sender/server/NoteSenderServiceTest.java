/*
 * Binds NoteSenderService by its action and calls getNotes through a raw binder transaction,
 * writing the interface token and reading the reply in AIDL's order. Notes are inserted with
 * attachment strings, a remark and a reminder, and one note is marked deleted. The test then
 * checks the note count and how each field comes back. Notes are matched by content, and the count
 * is measured against the rows present before the inserts.
 */
package com.evbevan.weiji.sender.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoteSenderServiceTest {

	private static EventModel find(List<EventModel> list, String text) {
		for (EventModel m : list)
			if (text.equals(m.getE_contents())) return m;
		return null;
	}

	/** Another app binds the service by its action and reads the notes through the binder, as its proxy does. */
	@Test
	public void boundClientGetsEveryNoteNotDeletedWithAttachmentsAndReminder() throws Exception {
		DBManager db = DBManager.getInstance();
		// The store may already hold rows, so the expected count is relative to this one.
		int seeded = db.querywj_events(0).size();
		// Image paths are separated by ';'. Recordings are separated by ';', and after '#3#' comes
		// text attached to the last recording.
		db.insertwj_events(2, "买牛奶", "/sd/a.jpg;/sd/b.jpg", "/sd/r1.amr;/sd/r2.amr#3#明天九点", 0, 0, 1, 0, 0, 0, 0, 100);
		db.insertwj_events(1, "读书", "", "", 0, 1, 0, 0, 0, 0, 0, 200);
		// The flag set to 1 in this row is the one that excludes it from the reply. In the row
		// before, it is the one read back as completed.
		db.insertwj_events(2, "已删除", "", "", 0, 0, 0, 1, 0, 0, 0, 300);
		EventModel milk = find(db.querywj_events(2, 0), "买牛奶");
		db.insertReserve("全脂", 100, milk.getId());
		TimeBin bin = new TimeBin();
		// 2015-03-07 09:05 is expected back as "1503070905", in two digits each for year, month,
		// day, hour and minute.
		bin.setYear(2015);
		bin.setMouth(3);
		bin.setDay(7);
		bin.setHours(9);
		bin.setMinute(5);
		db.insertE_Remid(milk.getId(), bin, 100);

		Intent bind = new Intent("com.evbevan.weiji.sender.server.INoteSenderService");
		IBinder binder = Robolectric.buildService(NoteSenderService.class, bind).create().get().onBind(bind);
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// The token must match the descriptor the Stub enforces, or the transaction fails.
		data.writeInterfaceToken("com.evbevan.weiji.sender.server.INoteSenderService");
		binder.transact(INoteSenderService.Stub.TRANSACTION_getNotes, data, reply, 0);
		// An AIDL reply starts with the exception header, which must be read before the result
		// array.
		reply.readException();
		Note[] notes = reply.createTypedArray(Note.CREATOR);

		Map<String, Note> byText = new HashMap<String, Note>();
		for (Note n : notes) byText.put(n.getContent(), n);
		assertEquals(seeded + 2, notes.length);
		assertNull(byText.get("已删除"));
		Note m = byText.get("买牛奶");
		assertEquals("全脂", m.getNoteRemark().getRemark());
		assertEquals(Attach.TYPE_REMARK, m.getNoteRemark().getAttachType());
		List<Attach> a = m.getAttachs();
		// Two images, then two recordings. Only the last recording carries the text, as
		// TYPE_RECORDER_TXT.
		assertEquals(4, a.size());
		assertEquals("/sd/a.jpg", a.get(0).getAttachPath());
		assertEquals(Attach.TYPE_SELECT_IMGS, a.get(1).getAttachType());
		assertEquals(Attach.TYPE_RECORDER, a.get(2).getAttachType());
		assertEquals(Attach.TYPE_RECORDER_TXT, a.get(3).getAttachType());
		assertEquals("/sd/r2.amr", a.get(3).getAttachPath());
		assertEquals("明天九点", a.get(3).getRemark());
		assertEquals("1503070905", m.getRemindTime());
		assertEquals(1, m.getIsRemind());

		Note book = byText.get("读书");
		assertEquals(1, book.getIsCompleted());
		// A note with no remark and no reminder gets null for both and 0 for isRemind.
		assertNull(book.getNoteRemark());
		assertNull(book.getRemindTime());
		assertEquals(0, book.getIsRemind());
	}
}
