/*
 * Drives the DBManager singleton under Robolectric through a note's life: insert into a type, list
 * it, move it to the wastebasket, restore it, and mark it complete or not complete. Each test
 * inserts its own notes and then finds them again by contents in a fresh query, so no list kept
 * from before a change is trusted. The second test also pins down the orderid values that
 * completion leaves on a deleted note and on a note that was completed and then undone.
 */
package com.evbevan.weiji.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evbevan.weiji.model.EventModel;

@RunWith(RobolectricTestRunner.class)
public class NoteStoreTest {
	private static final String NOTE = "买牛奶";

	/**
	 * Returns null when no entry matches, so each assertNull below means "not listed".
	 */
	private static EventModel find(List<EventModel> list) {
		return find(list, NOTE);
	}

	private static EventModel find(List<EventModel> list, String contents) {
		for (EventModel m : list) {
			// The constant is the receiver of equals, so an entry with null contents is skipped
			// rather than throwing.
			if (contents.equals(m.getE_contents())) return m;
		}
		return null;
	}

	@Test
	public void noteListedInItsTypeThenWastebasketRestoreAndComplete() {
		DBManager db = DBManager.getInstance();
		// The note goes into type 2, so it must show up in the type 2 query and not in the type 1
		// query.
		db.insertwj_events(2, NOTE, "", "", 0, 0, 0, 0, 0, 0, 0, 100);
		List<EventModel> todo = db.querywj_events(2, 0);
		EventModel note = find(todo);
		assertNotNull(note);
		assertNull(find(db.querywj_events(1, 0)));

		// The delete takes the id, the note's position in the list just queried, and that same
		// list.
		db.deleteEvent(note.getId(), todo.indexOf(note), todo);
		assertNull(find(db.querywj_events(2, 0)));
		EventModel deleted = find(db.queryEventForWastebasket());
		assertNotNull(deleted);

		db.resumeModel(deleted);
		note = find(db.querywj_events(2, 0));
		assertNotNull(note);
		assertNull(find(db.queryEventForWastebasket()));

		// Completing from the calendar sets e_isover to 1 on the stored row.
		db.completeEventForCalendar(note);
		assertEquals(1, find(db.querywj_events(2, 0)).getE_isover());
	}

	@Test
	public void completingFromTheCalendarLeavesDeletedNotesParkedAndUndoCountsOnlyLiveFinishedOnes() {
		DBManager db = DBManager.getInstance();
		db.insertwj_events(2, "旧信", "", "", 0, 0, 0, 0, 0, 0, 0, 100);
		db.insertwj_events(2, NOTE, "", "", 0, 0, 0, 0, 0, 0, 0, 101);
		List<EventModel> todo = db.querywj_events(2, 0);
		EventModel gone = find(todo, "旧信");
		db.deleteEvent(gone.getId(), todo.indexOf(gone), todo);
		db.completeEventForCalendar(find(db.querywj_events(2, 0)));
		// Completing a live note must leave the deleted note's orderid at -2 while it sits in the
		// wastebasket.
		assertEquals(-2, find(db.queryEventForWastebasket(), "旧信").getOrderid());

		db.insertwj_events(2, "寄信", "", "", 0, 0, 0, 0, 0, 0, 0, 102);
		// After clearComplete(2), completing 寄信 and then undoing it must give it orderid 1.
		db.clearComplete(2);
		db.completeEventForCalendar(find(db.querywj_events(2, 0), "寄信"));
		db.notCompleteEventForCalendar(find(db.querywj_events(2, 0), "寄信"));
		assertEquals(1, find(db.querywj_events(2, 0), "寄信").getOrderid());
	}
}
