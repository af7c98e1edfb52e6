package com.lanriza.saveit.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.utils.PrefUtils;
import com.lanriza.saveit.utils.PrivateStorageUtils;
import com.lanriza.saveit.utils.PublicStorageUtils;
import com.lanriza.saveit.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Maintains information about each download request.
 */

@SuppressWarnings("unused")
public class DownloadRequest implements Serializable {

	private static final transient Gson gson = new Gson();
	/**
	 * Shared by both file names built in the constructor. The pattern ends in a dot placed between
	 * the time and what Utils.getFileExtension returns. hh is the 12-hour field, so 14:07:09.042
	 * formats its time part as 020709.042.
	 */
	private static final transient SimpleDateFormat dateFormat = new SimpleDateFormat(
			"ddMMyy-hhmmss.SSS.");

	private long id;
	private String srcUri;
	private String destUri;
	private String title;
	private String status;
	/**
	 * A single space rather than null until a cursor supplies a value.
	 */
	private String uuid = " ";
	private long downloadPhotoSize;
	private float progress;

	/**
	 * When true, HttpDownloaderImpl may resume an earlier .download file with a Range header
	 * instead of starting over.
	 */
	private boolean supportContinue = true;

	private long totalPhotoSize = 0;
	private long downloadVideoSize = 0;
	private long totalVideoSize = 0;
	private String timestamp = "00-00-00";
	private String extraValue = " ";
	/**
	 * Not written by toContentValues; recomputed in bytes per second while a download runs.
	 */
	private transient double speed;

	private Media mMedia;

	public Media getMedia() {
		return mMedia;
	}

	/**
	 * Creates a destination file for each non-null URL up front and stores its path on the media.
	 * media.photo and media.video are both dereferenced, so neither may be null. The title ends up
	 * as the photo title.
	 */
	public DownloadRequest(Media media) {
		this.id = -1;
		this.uuid = " ";
		supportContinue = true;
		totalPhotoSize = 0;
		totalVideoSize = 0;
		downloadVideoSize = 0;
		downloadPhotoSize = 0;
		status = "status_idle";
		timestamp = "00-00-00";
		extraValue = " ";
		title = "unknown";
		mMedia = media;
		title = mMedia.photo.title;
		srcUri = mMedia.orginalMediaPath;
		if (media.photo.photoUrl != null) {
			String photoName = "File-"
					+ dateFormat.format(new Date())
					+ Utils.getFileExtension(media.photo.photoUrl);
			File photo = null;
			// A false result from isPrivateMedia selects PrivateStorageUtils, otherwise
			// PublicStorageUtils. The two helpers take the name and the service directory in
			// opposite argument order.
			if (!PrefUtils.isPrivateMedia(SaveItApplication.getContext())) {
				photo = PrivateStorageUtils.createPrivateFile(
						SaveItApplication.getContext(), photoName,
						media.serviceType.toString());
			}else{
				photo = PublicStorageUtils.createPublicFile(
					SaveItApplication.getContext(), media.serviceType.toString(),
					photoName);
			}
			
			
			// Only the path is kept. The downloader writes to this path plus ".download" and
			// renames onto it once the size matches.
			mMedia.downloadData.downloadedPhotoFilePath = photo.getAbsolutePath();
		}
		if (media.video.videoUrl != null) {
			String videoName = "File-"
					+ dateFormat.format(new Date())
					+ Utils.getFileExtension(media.video.videoUrl);
			File video = null;
			
			if (!PrefUtils.isPrivateMedia(SaveItApplication.getContext())) {
				video = PrivateStorageUtils.createPrivateFile(
					SaveItApplication.getContext(), videoName,
					media.serviceType.toString());
			}else{
				video = PublicStorageUtils.createPublicFile(
						SaveItApplication.getContext(), media.serviceType.toString(),
						videoName);
			}
			
			mMedia.downloadData.downloadedVideoFilePath = video.getAbsolutePath();
		}
	}

	/**
	 * Creates a download request from its corresponding row in the download
	 * manager database
	 * 
	 * @param cursor
	 *            Cursor to read data from
	 */
	public DownloadRequest(Cursor cursor) {
		// Defaults are set first, then every field is overwritten from the row. Column names must
		// match those written by toContentValues.
		this.id = -1;
		this.uuid = " ";
		supportContinue = true;
		totalPhotoSize = 0;
		totalVideoSize = 0;
		downloadVideoSize = 0;
		downloadPhotoSize = 0;
		status = "status_idle";
		timestamp = "00-00-00";
		extraValue = " ";
		title = "unknown";
		this.id = cursor.getLong(cursor
				.getColumnIndex("_id"));
		this.uuid = cursor.getString(cursor
				.getColumnIndex("uuid"));
		this.srcUri = cursor.getString(cursor
				.getColumnIndex("src_url"));
		this.destUri = cursor.getString(cursor
				.getColumnIndex("dest_url"));
		this.title = cursor.getString(cursor
				.getColumnIndex("title"));
		// Stored as an integer; any nonzero value reads as true.
		if (cursor.getInt(cursor
				.getColumnIndex("support_continue")) == 0) {
			this.supportContinue = false;
		} else {
			this.supportContinue = true;
		}
		this.totalPhotoSize = cursor.getLong(cursor
				.getColumnIndex("total_size"));
		this.downloadPhotoSize = cursor.getLong(cursor
				.getColumnIndex("download_size"));

		this.totalVideoSize = cursor.getLong(cursor
				.getColumnIndex("total_video_size"));
		this.downloadVideoSize = cursor.getLong(cursor
				.getColumnIndex("download_video_size"));

		this.status = cursor.getString(cursor
				.getColumnIndex("status"));

		this.timestamp = cursor.getString(cursor
				.getColumnIndex("timestamp"));
		this.extraValue = cursor.getString(cursor
				.getColumnIndex("extra_value"));
		// The Media object round-trips as Gson JSON; a null column gives a null media.
		String mediaJson = cursor.getString(cursor
				.getColumnIndex("media_element"));
		mMedia = gson.fromJson(mediaJson, Media.class);
	}

	/**
	 * Converts the values of this download request to an instance of Content
	 * values to be used to insert into the download manager database
	 * 
	 * @return An instance of Content Values representing this download request
	 */
	public synchronized ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		// -1 is the unsaved marker set by both constructors. Such a request puts no _id, leaving
		// the row id to the database.
		if (id != -1) {
			contentValues.put("_id", id);
		}
		contentValues.put("uuid", uuid);
		contentValues.put("src_url", srcUri);
		contentValues.put("dest_url", destUri);
		contentValues.put("title", title);
		contentValues.put("support_continue",
				supportContinue ? 1 : 0);
		contentValues.put("total_size", totalPhotoSize);
		contentValues.put("download_size",
				downloadPhotoSize);

		contentValues.put("total_video_size",
				totalVideoSize);
		contentValues.put("download_video_size",
				downloadVideoSize);

		contentValues.put("status", status);
		contentValues.put("timestamp", timestamp);
		contentValues.put("extra_value", extraValue);
		contentValues.put("media_element",
				gson.toJson(mMedia));
		return contentValues;
	}

	/**
	 * @return Returns the id of the request in the database
	 */
	synchronized public long getId() {
		return id;
	}

	/**
	 * Sets the id of this request
	 * 
	 * @param id
	 *            The id to be set of this request
	 */
	/* package */synchronized long setId(long id) {
		return this.id = id;
	}

	/**
	 * @return Returns the source URL of this request
	 */
	synchronized public String getSrcUri() {
		return srcUri;
	}

	/**
	 * @return Returns if this request supports continuing previous downloads
	 */
	synchronized public boolean isSupportContinue() {
		return supportContinue;
	}

	/**
	 * @return Returns the total number of bytes needed to downloaded to be
	 *         achieved
	 */
	synchronized public long getTotalPhotoSize() {
		return totalPhotoSize;
	}

	/**
	 * Sets the total number of bytes needed to be downloaded to achieve the
	 * target file
	 * 
	 * @param total
	 *            the value to be set
	 */
	/* package */synchronized long setTotalPhotoSize(long total) {
		return this.totalPhotoSize = total;
	}

	/**
	 * @return Return the number of bytes already downloaded
	 */
	synchronized public long getDownloadPhotoSize() {
		return downloadPhotoSize;
	}

	/**
	 * Sets the number of bytes to downloaded for this request so far
	 * 
	 * @param download
	 *            The value to be set
	 */
	/* package */synchronized long setDownloadPhotoSize(long download) {
		return this.downloadPhotoSize = download;
	}

	/**
	 * @return Returns the last status of the download
	 */
	synchronized public String getDownloadStatus() {
		return status;
	}

	/**
	 * Sets the current status of the download
	 * 
	 * @param downloadStatus
	 *            The value to be set
	 */
	synchronized public String setDownloadStatus(String downloadStatus) {
		return status = downloadStatus;
	}

	public synchronized long getDownloadVideoSize() {
		return downloadVideoSize;
	}

	public synchronized void setDownloadVideoSize(long downloadVideoSize) {
		this.downloadVideoSize = downloadVideoSize;
	}

	public synchronized long getTotalVideoSize() {
		return totalVideoSize;
	}

	public synchronized void setTotalVideoSize(long totalVideoSize) {
		this.totalVideoSize = totalVideoSize;
	}

	public synchronized double getSpeed() {
		return speed;
	}

	public synchronized void setSpeed(double speed) {
		this.speed = speed;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[mId=").append(id).append(", mUuid=").append(uuid)
				.append(", mSrcUri=").append(srcUri).append(", mDestUri=")
				.append(destUri).append(", mTitle=").append(title)
				.append(", mSupportContinue=").append(supportContinue)
				.append(", mTotalPhotoSize=").append(totalPhotoSize)
				.append(", mDownloadPhotoSize=").append(downloadPhotoSize)
				.append(", mDownloadStatus=").append(status)
				.append(", mTimeStamp=").append(timestamp)
				.append(", mExtraValue=").append(extraValue).append("]");
		return builder.toString();
	}	
	
	/**
	 * Fraction done, rounded to 3 places. It uses the video sizes whenever a video total is known,
	 * else the photo sizes, else 0. Example: 1536 of 4096 bytes gives 0.375. The result is cached
	 * in progress for hasProgressChanged.
	 */
	public float  getProgress(){
		if(totalVideoSize != 0){//download video
			float newProgress = Utils.roundFloat((float) downloadVideoSize/totalVideoSize,3);
			if (newProgress != progress) {
				progress = newProgress;
			}
			Timber.d("Progress: " + newProgress);
			return newProgress;
		} else if(totalPhotoSize != 0){// download photo
			float newProgress = Utils.roundFloat((float) downloadPhotoSize/totalPhotoSize,3);
			if (newProgress != progress) {
				progress = newProgress;
			}
			Timber.d("Progress: " + newProgress);
			return newProgress;			
		} else {			
			return progress = 0;			
		}	
	}
	
	/**
	 * True when the rounded fraction differs from the value last cached by getProgress. It never
	 * updates that cache, so it keeps returning true until getProgress runs. With both totals zero
	 * it resets the cache to 0 and returns false.
	 */
	public boolean  hasProgressChanged(){
		if(totalVideoSize != 0){//download video
			float newProgress = Utils.roundFloat((float) downloadVideoSize/totalVideoSize,3);
			if (newProgress != progress) {
				return true;
			}
		} else if(totalPhotoSize != 0){// download photo
			float newProgress = Utils.roundFloat((float) downloadPhotoSize/totalPhotoSize,3);
			if (newProgress != progress) {
				return true;
			}						
		} else {			
			progress = 0;
		}	
		return false;
	}

	/**
	 * Requests with the same source URI are equal regardless of id or status, and hashCode
	 * matches. DownloadThreadPool relies on this to skip duplicate submissions.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DownloadRequest that = (DownloadRequest) o;

		if (srcUri != null ? !srcUri.equals(that.srcUri) : that.srcUri != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return srcUri != null ? srcUri.hashCode() : 0;
	}
	
}
