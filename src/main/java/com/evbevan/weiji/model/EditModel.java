package com.evbevan.weiji.model;

/**
 * One attachment row of the edit screen: type 5 is an image, type 4 a recording. content is the
 * file path; a PCM recording also has its length in seconds and its speech-to-text result.
 */
public class EditModel {
	private int id;
	private int type;
	private String content;
	private int playTForPcm;
	private String recorderToWord;
	private int seekbarprogress;// 播放进度，0 表示未播放
	private int php;// AudioTrack 播放头位置

	public EditModel(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public EditModel(int type, String content, int playTForPcm, String recorderToWord) {
		this(type, content);
		this.playTForPcm = playTForPcm;
		this.recorderToWord = recorderToWord;
	}

	public EditModel(int id, int type, String content, int playTForPcm, String recorderToWord) {
		this(type, content, playTForPcm, recorderToWord);
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public int getPlayTForPcm() {
		return playTForPcm;
	}

	public String getRecorderToWord() {
		return recorderToWord;
	}

	public int getSeekbarprogress() {
		return seekbarprogress;
	}

	public void setSeekbarprogress(int seekbarprogress) {
		this.seekbarprogress = seekbarprogress;
	}

	public int getPhp() {
		return php;
	}

	public void setPhp(int php) {
		this.php = php;
	}
}
