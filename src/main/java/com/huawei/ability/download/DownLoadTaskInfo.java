/*
 * Holds one download task's state and converts it to and from a fixed binary layout. serialize and
 * write emit the same sequence of fields through DataOutputStream, and deserialize and read
 * consume them in that same order, so a field added to one must go at the same position in all
 * four. Null strings are written as empty strings. downloadFlag comes last and is read only when
 * bytes remain, so records lacking it load as normal downloads. getKey picks the storage table
 * from downloadFlag.
 */
package com.huawei.ability.download;

import com.huawei.ability.rms.Storable;
import com.huawei.ability.storage.Externalizable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 任务信息等
 */
public class DownLoadTaskInfo implements Storable, Externalizable {
    /**
     * Values for downloadFlag; getKey maps 0 to the normal task table and any other value to the
     * offline stream table.
     */
    public static final int NORMAL_DOWNLOAD_FLAG = 0;// 正常下载标志
    public static final int OFFLINE_STREAM_FLAG = 1;// 离线流媒体标志
    // 任务状态
    public static final int DOWNLOADING = 1;
    /**
     * Values for state run from 1 to 6; the state field itself starts at 0, which matches none of
     * them until it is set.
     */
    public static final int DOWNLAOD_PAUSE = 2;
    public static final int DOWNLOAD_FAILED = 3;
    public static final int DOWNLOAD_TIMER = 4;
    public static final int DOWNLOAD_WAITTING = 5;
    public static final int DOWNLOAD_FINISHED = 6;// 下载完成增加标志

    /**
     * Values for reStartLevel; a new task starts at START_LEVEL_NONE.
     */
    public static final int START_LEVEL_NONE = -1;
    public static final int START_LEVEL_NORMAL = 1;
    public static final int START_LEVEL_HIGH = 2;

    // 登陆用户名
    public String account = "";
    // 控制标识, true表示可以用于控制, false表示不能用于控制
    public boolean canControl = true;
    // 任务唯一标识
    public int taskID = 0;
    // 显示名称
    public String showName = "";
    // 文件保存路径
    public String fileUrl = "";
    // 下载下来资源的标识
    public String url = "";
    // 进度
    public int percent = 0;
    // 播放地址
    public String playUrl = "";
    // 任务状态
    public int state;
    // 重启级别
    public int reStartLevel = DownLoadTaskInfo.START_LEVEL_NONE;
    // 标识磁盘空间是否充足，true为充足，false为不充足
    public boolean hasFreeStorage = true;
    // 根据后缀判断下载失败,true为失败,false通过
    public boolean downloadFailedForPostfix = false;

    // 是否 SD 卡空间不足，true表示空间不足，不能继续下载, false表示空间足够
    public boolean isFailedForCard = false;
    // 任务开始的时间
    public long startTime = 0;
    // 任务已用的时间
    public long usedTime = 0;
    // 文件总大小
    public long size = 0;
    // 存储记录标识
    public int sid = 0;
    // 通知地址
    public String notifyURI = "";
    // 已经下载的大小
    public long downloadSize = 0;
    // 下载完成后的本地地址，这个地址用于播放使用，用于异步刷新任务
    public String finishUrl = "";
    // 歌曲ID
    public String musicID = "";
    // 歌词url
    public String lyricurl = "";
    // 图片url
    public String picurl = "";
    // 歌曲总时间
    public long musicTime = 0;
    // 此标志用于区分正常下载任务和流媒体离线多码流任务，默认是0，表示正常下载；1表示是流媒体离线多码流
    public int downloadFlag = NORMAL_DOWNLOAD_FLAG;



    /**
     * 获取键值
     * 
     * @return 键值
     */
    public String getKey() {
        // Any flag other than NORMAL_DOWNLOAD_FLAG, not only OFFLINE_STREAM_FLAG, selects the
        // offline stream table; the normal name equals the table DownLoadTaskManager reports.
        return downloadFlag == NORMAL_DOWNLOAD_FLAG ? "DownLoadTaskTable"
                : "OfflineStreamTaskTable";
    }

    /**
     * 更新标识
     * 
     * @return sid 更新标识
     */
    public int getSid() {
        return sid;
    }

    /**
     * 序列化
     * 
     * @return 序列化结果
     */
    public byte[] serialize() throws IOException {
        // canControl, hasFreeStorage, downloadFailedForPostfix and isFailedForCard are not
        // written, so they come back at their defaults after deserialize.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // writeUTF throws NullPointerException on null, hence the empty-string substitution; a
        // string whose modified UTF-8 form exceeds 65535 bytes makes writeUTF throw
        // UTFDataFormatException.
        dos.writeUTF(account == null ? "" : account);
        dos.writeInt(taskID);
        dos.writeInt(sid);
        dos.writeUTF(notifyURI == null ? "" : notifyURI);
        dos.writeUTF(showName == null ? "" : showName);
        dos.writeUTF(fileUrl == null ? "" : fileUrl);
        dos.writeUTF(url == null ? "" : url);
        dos.writeInt(state);
        dos.writeInt(percent);
        dos.writeLong(startTime);
        dos.writeLong(usedTime);
        dos.writeLong(size);
        dos.writeUTF(playUrl == null ? "" : playUrl);
        dos.writeUTF(finishUrl == null ? "" : finishUrl);
        dos.writeLong(downloadSize);
        dos.writeInt(reStartLevel);
        dos.writeUTF(musicID == null ? "" : musicID);
        dos.writeUTF(lyricurl == null ? "" : lyricurl);
        dos.writeUTF(picurl == null ? "" : picurl);
        dos.writeLong(musicTime);
        // Written last so that deserialize and read can treat it as optional.
        dos.writeInt(downloadFlag);
        // Closing dos flushes it before the bytes are taken; closing a ByteArrayOutputStream does
        // not affect toByteArray.
        dos.close();
        baos.close();
        return baos.toByteArray();
    }

    /**
     * 反序列化
     * 
     * @param data 反序列化数据
     * @return 反序列化结果
     * @throws IOException IO 异常
     */
    static public DownLoadTaskInfo deserialize(byte[] data) throws IOException {
        // Reads in exactly the order serialize writes; an array that ends early raises
        // EOFException before any object is returned.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        DownLoadTaskInfo taskInfo = new DownLoadTaskInfo();
        taskInfo.account = dis.readUTF();
        taskInfo.taskID = dis.readInt();
        taskInfo.sid = dis.readInt();
        taskInfo.notifyURI = dis.readUTF();
        taskInfo.showName = dis.readUTF();
        taskInfo.fileUrl = dis.readUTF();
        taskInfo.url = dis.readUTF();
        taskInfo.state = dis.readInt();
        taskInfo.percent = dis.readInt();
        taskInfo.startTime = dis.readLong();
        taskInfo.usedTime = dis.readLong();
        taskInfo.size = dis.readLong();
        taskInfo.playUrl = dis.readUTF();
        taskInfo.finishUrl = dis.readUTF();
        taskInfo.downloadSize = dis.readLong();
        taskInfo.reStartLevel = dis.readInt();
        taskInfo.musicID = dis.readUTF();
        taskInfo.lyricurl = dis.readUTF();
        taskInfo.picurl = dis.readUTF();
        taskInfo.musicTime = dis.readLong();
        // available() reports the bytes left in the array, so data written without the trailing
        // flag leaves downloadFlag at NORMAL_DOWNLOAD_FLAG.
        if (dis.available() > 0) {
            taskInfo.downloadFlag = dis.readInt();
        }
        dis.close();
        bais.close();
        return taskInfo;
    }

    /**
     * 设置更新标识
     * 
     * @param sid 更新标识
     */
    public void setSid(int sid) {
        this.sid = sid;
    }

    /**
     * 数据写入
     * 
     * @param out DataOutputStream 对象
     * @throws IOException IO 异常
     */
    public void write(DataOutputStream out) throws IOException {
        // Same layout as serialize, but written onto a stream the caller owns, which is left open.
        out.writeUTF(account == null ? "" : account);
        out.writeInt(taskID);
        out.writeInt(sid);
        out.writeUTF(notifyURI == null ? "" : notifyURI);
        out.writeUTF(showName == null ? "" : showName);
        out.writeUTF(fileUrl == null ? "" : fileUrl);
        out.writeUTF(url == null ? "" : url);
        out.writeInt(state);
        out.writeInt(percent);
        out.writeLong(startTime);
        out.writeLong(usedTime);
        out.writeLong(size);
        out.writeUTF(playUrl == null ? "" : playUrl);
        out.writeUTF(finishUrl == null ? "" : finishUrl);
        out.writeLong(downloadSize);
        out.writeInt(reStartLevel);
        out.writeUTF(musicID == null ? "" : musicID);
        out.writeUTF(lyricurl == null ? "" : lyricurl);
        out.writeUTF(picurl == null ? "" : picurl);
        out.writeLong(musicTime);
        out.writeInt(downloadFlag);
    }

    /**
     * 数据读出
     * 
     * @param in DataInputStream 对象
     * @throws IOException IO 异常
     */
    public void read(DataInputStream in) throws IOException {
        // Fills this object in place; fields outside the layout keep their current values rather
        // than being reset.
        account = in.readUTF();
        taskID = in.readInt();
        sid = in.readInt();
        notifyURI = in.readUTF();
        showName = in.readUTF();
        fileUrl = in.readUTF();
        url = in.readUTF();
        state = in.readInt();
        percent = in.readInt();
        startTime = in.readLong();
        usedTime = in.readLong();
        size = in.readLong();
        playUrl = in.readUTF();
        finishUrl = in.readUTF();
        downloadSize = in.readLong();
        reStartLevel = in.readInt();
        musicID = in.readUTF();
        lyricurl = in.readUTF();
        picurl = in.readUTF();
        musicTime = in.readLong();
        // The flag is read only if the caller's stream reports bytes available; otherwise
        // downloadFlag keeps its current value.
        if (in.available() > 0) {
            downloadFlag = in.readInt();
        }
    }
}
