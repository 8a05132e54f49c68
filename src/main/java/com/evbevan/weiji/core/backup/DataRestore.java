/*
 * Restores a backup file: the constructor opens one buffered stream, and read() uses it from start
 * to end. read() parses a binary header and a JSON block into events and dreams. It rewrites each
 * event's media names to absolute paths on external storage, inserts the rows through the DAOs,
 * and then copies each media payload from the same stream in the order collectMedias returns.
 * Since the header, JSON and media blocks are consumed in sequence from the shared field, read()
 * must run once, and it closes the stream when done. readDocumentCreateTime opens its own stream
 * to fetch just the backup timestamp.
 */
package com.evbevan.weiji.core.backup;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evbevan.weiji.dao.DreamDao;
import com.evbevan.weiji.dao.RecordEventDao;
import com.evbevan.weiji.model.RecordEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class DataRestore {

    /**
     * Shared by readBaseData and readDocument, which must consume it in file order; it stays null
     * if the file could not be opened.
     */
    private BufferedInputStream in = null;
    Context mContext;

    public DataRestore(Context mContext,File file) {
        this.mContext = mContext;
        initBackUp(file.toString());
    }

    private void initBackUp(String file) {
        try {
            in = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of restored events, or -1 on any exception. If readBaseData yields null,
     * the dataJson.item dereference below throws and the catch turns that into -1.
     */
    public int read() {
        try {
            /*
             * 解析内容部分包括BaseData和Document
             */
            DataJsonRestore dataJson = readBaseData();
            if(null != dataJson){
                RecordEventDao mEventDao = new RecordEventDao(mContext);
                DreamDao mDreamDao = new DreamDao(mContext);

                // Must run before insertEvents so the stored image and audio strings are already
                // absolute paths; collectMedias also receives this rewritten list.
                defineMediaFile(dataJson.item);

                mEventDao.insertEvents(dataJson.item);
                mDreamDao.insertDream(dataJson.dream);

                List<Document> mMedias = DataBackup.collectMedias(dataJson.item);
                for(Document file : mMedias){
                    // A payload that fails to copy throws a RuntimeException, so read() returns -1
                    // even though the inserts above have already happened.
                    readDocument(file);
                }
            }
            return dataJson.item.size();

        } catch (Exception e){
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if(in != null){
                    in.close();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Entries are ';'-separated names. With storage mounted, "a.jpg;;b.jpg" becomes
     * "<sd>/weiji/images/a.jpg;<sd>/weiji/images/b.jpg;", with empty entries dropped and a
     * trailing ';' added. Audio names go under weiji/radio. When storage is unmounted, the strings
     * are left unchanged.
     */
    private void defineMediaFile(List<RecordEvent> list){
        String sd = getSDPath();
        if(sd != null){
            File image = new File(sd, "weiji/images");
            File audio = new File(sd, "weiji/radio");

            if(!image.exists()){
                image.mkdirs();
            }
            if(!audio.exists()){
                audio.mkdirs();
            }

            for(RecordEvent event : list){
                if(!TextUtils.isEmpty(event.images)){
                    String[] img = event.images.split(";");
                    StringBuilder sb = new StringBuilder("");
                    for(String day : img){
                        if(!TextUtils.isEmpty(day)){
                            sb.append(new File(image, day));
                            sb.append(";");
                        }
                    }
                    event.images = sb.toString();
                }

                if(!TextUtils.isEmpty(event.audios)){
                    String[] img = event.audios.split(";");
                    StringBuilder sb = new StringBuilder("");
                    for(String day : img){
                        if(!TextUtils.isEmpty(day)){
                            sb.append(new File(audio, day));
                            sb.append(";");
                        }
                    }
                    event.audios = sb.toString();
                }
            }
        }
    }

    /**
     * Returns null when external storage is not mounted, and callers treat that as "write
     * nothing".
     */
    public String getSDPath(){
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        }else{
            return null;
        }
    }

    /**
     * Gson fills DataJsonRestore's item and dream lists from the JSON text.
     */
    private DataJsonRestore parsingJson(String json){
        Type TYPE = new TypeToken<DataJsonRestore>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, TYPE);
    }

    /**
     * 
     * @说明:解析数据部分的基本数据内容包括Base+json
     */
    private DataJsonRestore readBaseData(){
        try {
            // 前四个字节定义为 ：当前文件total长度
            byte[] len = new byte[4];
            in.read(len, 0, 4);
            int rsum = byte2Int(len);

            // 备份版本(接下来1个字节 ):1；
            byte[] mJsonVerByte = new byte[1];
            in.read(mJsonVerByte, 0, 1);
            byte mJsonVersion = mJsonVerByte[0];

            // 当前程序版本号（接下来 8 个字节）
            byte[] versionCodeByte = new byte[8];
            in.read(versionCodeByte, 0, 8);
            String versionCode = new String(versionCodeByte);//记录版本

            // 平台信息(接下来1个字节 )
            byte[] platformByte = new byte[1];
            in.read(platformByte, 0, 1);
            byte platform = platformByte[0];

            // 备份时间(接下来4个字节 )
            byte[] dumpDate = new byte[4];
            in.read(dumpDate, 0, 4);
            int iDumpDate = byte2Int(dumpDate);

            // 记录个数(接下来2个字节 )
            byte[] recordLenByte = new byte[2];
            in.read(recordLenByte, 0, 2);
            int recordLen = byteToShort(recordLenByte);

            // 第四部分 ，json内容
            byte[] mJsonLenByte = new byte[4];//json数据大小
            in.read(mJsonLenByte, 0, 4);
            int jsonLen = byte2Int(mJsonLenByte);

            byte[] jsonByte = new byte[jsonLen];//json数据
            in.read(jsonByte, 0, jsonLen);
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String jsonstr = new String(jsonByte);

            //解析json数据
            return parsingJson(jsonstr);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only the first 18 bytes: the timestamp is at offsets 14–17, decoded little-endian by
     * byte2Int. Returns -1 when the file is missing or reading fails.
     */
    public static int readDocumentCreateTime(Context context,File file) {
        if(!file.exists()){
            return -1;
        }
        int createTime = -1;
        BufferedInputStream in= null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // 依次跳过总长度、备份版本、程序版本号、平台信息
            byte[] len = new byte[4];
            in.read(len, 0, 4);
            byte[] jsonVerByte = new byte[1];
            in.read(jsonVerByte, 0, 1);
            byte[] versionCodeByte = new byte[8];
            in.read(versionCodeByte, 0, 8);
            byte[] platformByte = new byte[1];
            in.read(platformByte, 0, 1);

            byte[] dumpDate = new byte[4];
            in.read(dumpDate, 0, 4);
            createTime = byte2Int(dumpDate);
            Log.e("lishm", "backupTime 4 bit "+createTime);

            return createTime;
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return createTime;
    }



    /**
     *
     * @说明:读取多媒体文件,这里没有再对该文件校验
     */
    private void readDocument(Document file){
        try {
            // 文件类型
            byte[] mFileType = new byte[1];
            in.read(mFileType, 0, 1);
            int Type = mFileType[0] & 0xFF;
            Log.e("lishm", "type  1 bit " + Type);

            // 文件大小
            byte[] mFileSize = new byte[4];
            in.read(mFileSize, 0, 4);
            // The stored value minus 4 is the count of bytes to copy, e.g. a stored 1028 gives
            // 1024.
            int fileSize = byte2Int(mFileSize) - 4;
            Log.e("lishm", "fileSize  4 bit " + fileSize);

            // 开始读取文件内容
            File destFile = new File(file.file);
            Log.e("lishm", destFile.getParent() + "   " + destFile.getPath());
            BufferedOutputStream out = null;
            // Only paths that resolve inside the weiji folder on external storage get a file;
            // otherwise out stays null and the content is skipped.
            if (isInMediaDir(destFile)) {
                File file_ = new File(destFile.getParent());
                if (!file_.exists()) {
                    file_.mkdirs();
                }
                destFile.createNewFile();
                out = new BufferedOutputStream(
                        new FileOutputStream(destFile));
            }
            /* 实际大小 */
            byte[] bb = new byte[512];
            int rs;
            // For fileSize 1100, this reads 512 (588 left), then 512 (76 left), then 76, and then
            // breaks. For fileSize ≤ 0, the length is 0, read returns 0, and the check below
            // breaks at once.
            int lenToBeRead = fileSize < bb.length ? Math.max(fileSize, 0) : bb.length;
            while ((rs = in.read(bb, 0, lenToBeRead)) != -1) {
                if (out != null) {
                    out.write(bb, 0, rs);
                }
                fileSize = fileSize - rs;

                if (fileSize <= 0) {
                    break;
                }
                if (fileSize < bb.length) {
                    lenToBeRead = fileSize;
                }
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so read() stops instead of reading later blocks from a misaligned position.
            throw new RuntimeException(e);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The appended separator keeps a sibling such as
     * "weiji2" from matching the prefix.
     */
    private boolean isInMediaDir(File destFile) throws IOException {
        String sd = getSDPath();
        if (sd == null) {
            return false;
        }
        String base = new File(sd, "weiji").getCanonicalPath() + File.separator;
        return destFile.getCanonicalPath().startsWith(base);
    }

    /**
     * Little-endian: b[0] is the lowest byte. {0x10,0x27,0,0} gives 0x2710 = 10000. Shorter arrays
     * are right-aligned into the four bytes, so their first elements land in the high positions.
     */
    public static int byte2Int(byte[] b) {
        byte[] a = new byte[4];
        int i = a.length - 1, j = b.length - 1;
        for (; i >= 0; i--, j--) {// 从b的尾部(即int值的最低位)开始copy数据
            if (j >= 0)
                a[i] = b[j];
            else
                a[i] = 0;// 如果b.length不足4,则将高位补0
        }
        int v0 = (a[3] & 0xff) << 24;// &0xff将byte值无差异转成int,避免java自动类型提升后,会保留高位的符号位
        int v1 = (a[2] & 0xff) << 16;
        int v2 = (a[1] & 0xff) << 8;
        int v3 = (a[0] & 0xff);
        return v0 + v1 + v2 + v3;
    }

    /**
     * Little-endian over two bytes: {0x02,0x01} gives 0x0102 = 258. Sums of 0x8000 and above
     * become negative through the short cast.
     */
    private static short byteToShort(byte[] a){
        int a0 = a[0] & 0xFF;
        int a1 = a[1] & 0xFF;
        a1 = a1 << 8;
        int t = a0 + a1;
        return (short)t;
    }
}
