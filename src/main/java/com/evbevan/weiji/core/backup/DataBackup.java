/*
 * Writes a single-file backup of all events, dreams and two fixed categories, followed by the
 * media files the events reference. write() drives the whole run. It gathers media paths, cuts the
 * events' media fields down to bare file names and turns everything into JSON. It writes a binary
 * header and the JSON through the stream opened in the constructor, then appends each existing
 * media file as a typed, length-prefixed block. Last, it closes the stream and overwrites the
 * first four bytes with the real file length. Multi-byte header numbers are little-endian.
 */
package com.evbevan.weiji.core.backup;

import android.content.Context;
import android.text.TextUtils;

import com.evbevan.weiji.dao.DreamDao;
import com.evbevan.weiji.dao.RecordEventDao;
import com.evbevan.weiji.model.RecordEvent;
import com.evbevan.weiji.model.RecordType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBackup {
	private BufferedOutputStream out; // 备份文件输出流
	private File dataFile;
	private Context context;

	public DataBackup(Context context, File target) {
		this.context = context;
		initBackUp(target);
	}

	/**
	 * FileOutputStream truncates an existing target, so an old backup at this path is replaced. If
	 * the stream cannot be opened, out stays null and write() returns -1.
	 */
	private void initBackUp(File backupFile) {
		this.dataFile = backupFile;
		try {
			if (!backupFile.exists()) {
				try {
					backupFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			out = new BufferedOutputStream(new FileOutputStream(backupFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the number of events, or -1 if the queries or any write fail.
	 */
	public int write() {
		int number = -1;
		RecordEventDao rdao = new RecordEventDao(context);
		DreamDao ddao = new DreamDao(context);
		List<Document> docList = new ArrayList<Document>();
		try {
			List<RecordType> typeList = new ArrayList<RecordType>();
			typeList.add(new RecordType(2, "我的待办", 1));
			typeList.add(new RecordType(1, "我的记事", 1));
			
			List<RecordEvent> eventList = rdao.queryEvents();
			// Media must be collected before defineMediaFile runs, because that call rewrites
			// images and audios to bare file names that writeData could no longer find on disk.
			docList = collectMedias(eventList);
			// 只保留媒体文件名
			defineMediaFile(eventList); 
			List<Dream> dreamList = ddao.queryDream();
			String backups = encapsulationBackUp(eventList, typeList, dreamList).toString();
			// The cast keeps only the low 16 bits of the count; the returned number uses the full
			// list size.
			short data = (short) eventList.size();
			writeBaseData(backups, data); // 写入要备份的结构化数据
			if (docList != null && !docList.isEmpty()) {
				for (Document document : docList) {
					writeData(document); // 写入要备份的文档
				}
			}
			// Reached only when every step above succeeded. writeBaseData, writeData and
			// writeDocument rethrow failures unchecked, so they land in the catch and leave -1.
			number = eventList.size();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				number = -1;
				e.printStackTrace();
			}
		}
		// Runs after close, so all buffered bytes are on disk and dataFile.length() is the final
		// size that replaces the 1024 placeholder.
		try {
			writeDataSize();
		} catch (Exception e) {
			number = -1;
			e.printStackTrace();
		}
		return number;
	}
	

	/**
	 * Replaces each non-empty entry with its last path segment plus ';', changing the events in
	 * place. Images "/a/b.jpg;/c/d.jpg" become "b.jpg;d.jpg;". An audio "/c/e.amr#12" becomes
	 * "e.amr#12;", keeping the part after '#'.
	 */
	private void defineMediaFile(List<RecordEvent> eventList) {
		if (eventList == null) {
			return ;
		}
		for (RecordEvent recordEvent : eventList) {
			StringBuilder images = null;
			StringBuilder audios = null;
			
			if (!TextUtils.isEmpty(recordEvent.images)) {
				String[] image = recordEvent.images.split(";");
				images = new StringBuilder("");
				for (String value : image) {
					if (!TextUtils.isEmpty(value)) {
						File start = new File(value);
						images.append(start.getName()).append(";");					
					}
				}
				recordEvent.images = images.toString();
			}
			if (!TextUtils.isEmpty(recordEvent.audios)) {
				String[] image = recordEvent.audios.split(";");
				audios = new StringBuilder("");
				for (String value : image) {
					if (!TextUtils.isEmpty(value)) {
						File start = new File(value);
						audios.append(start.getName()).append(";");		
					}
				}
				recordEvent.audios = audios.toString();
			}
		}
		
	}

	/**
	 * Each image entry becomes a type-2 Document. Each audio entry becomes a type-3 Document
	 * holding the text before the first '#', so "/c/e.amr#12" yields "/c/e.amr". Empty segments
	 * give empty paths, which writeData skips because no such file exists. An exception ends
	 * collection and returns what was gathered so far.
	 */
	public static List<Document> collectMedias(List<RecordEvent> eventList) {
		if (eventList == null) {
			return new ArrayList<Document>();
		}
		List<Document> docList = new ArrayList<Document>();
		try {
			Document doc = null;
			for (RecordEvent recordEvent : eventList) {
				
				if (!TextUtils.isEmpty(recordEvent.images)) {
					String[] image = recordEvent.images.split(";");
					for (String value : image) {
						doc = new Document();
						doc.type = 2;
						doc.file = value;
						docList.add(doc);
					}
				}
				if (!TextUtils.isEmpty(recordEvent.audios)) {
					String[] image = recordEvent.audios.split(";");
					for (String value : image) {
						String[] sp = value.split("#");
						doc = new Document();
						doc.type = 3;
						doc.file = sp[0]; //文件路径
						docList.add(doc);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return docList;
	}

	/**
	 * Writes a 1-byte type, then the file length plus 4, then the bytes: a 1000-byte image gives
	 * type 2 and size 1004. A file that does not exist is skipped with nothing written.
	 */
	private void writeData(Document document) {
		try {
			byte[] type = new byte[] { (byte) document.type }; // type
			File dataFile = new File(document.file);
			if (dataFile.exists()) {
				byte[] docSize = int2Byte((int) dataFile.length() + 4);
				out.write(type, 0, type.length); // 文件类型
				out.write(docSize, 0, docSize.length); // 文件大小 +4
				writeDocument(dataFile.toString()); // 文件内容
				
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将文件内容写到备份文件中
	 */
	private void writeDocument(String path) {
		// Copies in 512-byte chunks. Any failure, including a missing file, is rethrown unchecked
		// so write() abandons the backup.
		BufferedInputStream bin = null;
		try {
			bin = new BufferedInputStream(new FileInputStream(path));
			byte[] bb = new byte[512];
			int len = -1;
			while ((len = bin.read(bb)) != -1) {
				out.write(bb, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				if (bin != null)
					bin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 写入备份文件头和结构化数据
	 */
	private void writeBaseData(String backups, short data) {
		// 1024 is only a placeholder that writeDataSize overwrites. The fields run total 4 bytes,
		// version 1, app version 8, platform 1, time 4, count 2 and JSON length 4, so the JSON
		// starts at offset 24.
		byte[] total = int2Byte(1024); // 将文件的总大小放到第一个地方
		byte[] version = new byte[] { (byte) 3 }; // 备份文件版本号
		byte[] appVersion = get8Byte("1.0"); // 软件版本号
		byte[] platform = new byte[] { (byte) 1 }; // platform
		
		// yyMMddHHmm is stored in 4 bytes as an unsigned int (from 2022 it is above the int
		// range); formatTime reads it back unsigned.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMddHHmm",Locale.CHINA);
		String date = sDateFormat.format(new java.util.Date());
		
		byte[] time = int2Byte((int) Long.parseLong(date)); // 备份时间
		byte[] number = shortToByte(data); // 数据总数
		// Both the length and the written bytes come from the platform default charset, so the
		// prefix matches the JSON bytes.
		int baSize = backups.getBytes().length;
		byte[] baSizeByte = int2Byte(baSize);// backups 占据的长度
		byte[] baByte = backups.getBytes();
		try {
			out.write(total, 0, total.length);
			out.write(version, 0, version.length);
			out.write(appVersion, 0, appVersion.length);
			out.write(platform, 0, platform.length);
			out.write(time, 0, time.length);
			out.write(number, 0, number.length);
			out.write(baSizeByte, 0, baSizeByte.length);// backups 占据的长度
			out.write(baByte, 0, baByte.length);// 文件内容
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 写备份文件总长度
	 * @throws IOException
	 */
	private void writeDataSize() throws IOException{
			int length = (int) dataFile.length();
			byte[] total = int2Byte(length); // 将文件的总大小放到第一个地方
			// 处理文件大小
			RandomAccessFile raf = new RandomAccessFile(dataFile, "rw");
			raf.seek(0);
			raf.write(total);
			raf.close();
	}
	
	/**
	 * 封装文件备份^_^
	 */
	private JSONObject encapsulationBackUp(List<RecordEvent> eventList, List<RecordType> typeList, List<Dream> dreamList){
		JSONObject backups = new JSONObject();
		try {
			backups.put("dream", getDreamJsonArray(dreamList));
			backups.put("item", getItemJsonArray(eventList));
			backups.put("category", getCategoryJsonArray(typeList));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return backups;
	}


	private JSONArray getDreamJsonArray(List<Dream> dreamList) {
		JSONArray dreamArray = new JSONArray();
		JSONObject dreams = null;

		// If a put throws, the partly filled object is still appended, so the array keeps one
		// entry per dream.
		for (Dream mDream : dreamList) {
			try {
				dreams = new JSONObject();
				dreams.put("id", mDream.id);
				dreams.put("content", mDream.content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dreamArray.put(dreams);
		}
		return dreamArray;
	}	
	
	/**
	 * An event value that is null leaves its key out, because JSONObject.put with null removes the
	 * key. An event whose put throws is skipped.
	 */
	private JSONArray getItemJsonArray(List<RecordEvent> eventList){
		JSONArray tdiArray = new JSONArray();
		if (eventList == null) {
			return tdiArray;
		}
		JSONObject todoItem = null;
		for(RecordEvent event : eventList){
			try {
				todoItem = new JSONObject();
				todoItem.put("tid", event.tid);
				todoItem.put("eid", event.eid);
				todoItem.put("contents", event.contents);
				todoItem.put("eventabstract", event.eventabstract);
				todoItem.put("audios", event.audios);
				todoItem.put("images", event.images);
				todoItem.put("isimportant", event.isimportant);
				todoItem.put("isover", event.isover);
				todoItem.put("isremind", event.isremind);
				todoItem.put("isremark", event.isremark);
				todoItem.put("isdelete", event.isdelete);
				todoItem.put("upd_time", event.upd_time);
				todoItem.put("orgord", event.orgord);
				todoItem.put("accessorycount", event.accessorycount);
				todoItem.put("year", event.year);
				todoItem.put("month", event.month);
				todoItem.put("hour", event.hour);
				todoItem.put("day", event.day);
				todoItem.put("minute", event.minute);
				todoItem.put("rate", event.rate);
				todoItem.put("status", event.status);
				todoItem.put("voice", event.voice);
				todoItem.put("isvalid", event.isvalid);
				tdiArray.put(todoItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tdiArray;
	}
	
	/**
	 * For a null list this returns null, and the put in encapsulationBackUp then leaves out the
	 * "category" key.
	 */
	private JSONArray getCategoryJsonArray(List<RecordType> typeList){
		if (typeList == null) {
			return null;
		}
		JSONArray categoryArray = new JSONArray();
		
		JSONObject category = null;
		for(RecordType type : typeList){
			try {
				category = new JSONObject();
				category.put("id", type.id);
				category.put("name", type.name);
				category.put("type", type.type);
				categoryArray.put(category);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return categoryArray;
	}
	
	// 低字节在前
	private static byte[] int2Byte(int num) {
		// Example: 1024 becomes {0x00, 0x04, 0x00, 0x00}.
		byte[] b = new byte[4];
		b[3] = (byte) (num >>> 24);
		b[2] = (byte) (num >>> 16);
		b[1] = (byte) (num >>> 8);
		b[0] = (byte) num;
		return b;
	}
	
	/**
	 * Reads the first eight bytes most significant first, the reverse of int2Byte's order. The
	 * array needs at least eight bytes.
	 */
	private static long bytes2long(byte[] b) {
		long temp = 0;
		long res = 0;
		for (int i = 0; i < 8; i++) {
			res <<= 8;
			temp = b[i] & 0xff;
			res |= temp;
		}
		return res;
	}

	/**
	 * Most significant byte first, matching bytes2long: 1 becomes seven zero bytes followed by
	 * 0x01.
	 */
	private static byte[] long2bytes(long num) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (num >>> (56 - (i * 8)));
		}
		return b;
	}
	
	/**
	 * Pads with spaces and cuts to eight characters, so "1.0" becomes "1.0" plus five spaces. The
	 * result is eight bytes only when those characters are ASCII.
	 */
	public static byte[] get8Byte(String str){
		if (str.length() < 8) {
			str = str + "        "; 
		}
		str = str.substring(0, 8);
		byte[] data = null;
		try {
			data = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Low byte first like int2Byte: 300 becomes {0x2C, 0x01}.
	 */
	private static byte[] shortToByte(short number) {
		int temp = number;
		byte[] b =new byte[2];
		for (int i = 0; i < b.length; i++) {
		  b[i] = new Integer(temp & 0xff).byteValue(); //将最低位保存在最低位
		  temp = temp >> 8; //向右移8位
		}
		return b;
	}
}
