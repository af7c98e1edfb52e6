package com.lanriza.saveit.download;

import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.model.DownloadState;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.download.events.OnCompleteDownloadEvent;
import com.lanriza.saveit.download.events.OnErrorDownloadEvent;
import com.lanriza.saveit.download.events.OnProgressDownloadEvent;
import com.lanriza.saveit.download.events.OnStartDownloadEvent;
import com.squareup.okhttp.apache.OkApacheClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import timber.log.Timber;

/**
 * Uses an Apache HttpClient backed by OkHttp to download the resources
 * specified by {@link DownloadRequest}.
 */
public class HttpDownloaderImpl implements Downloader {

	private OkApacheClient client;
	private List<DownloadListener> listeners;
	/**
	 * Reset at the start of each download call. Photo and video bytes add to the same count for
	 * the speed figure.
	 */
	private long startTime;
    private long bytesReceived;
    /**
     * Set through the object graph from the constructor, before any notify method uses it.
     */
    @Inject EventBus eventBus;

	/**
	 * Makes missing parent directories
	 * 
	 * @param file
	 *            The path leading to a file
	 * @return The same file instance but now sure that the parent directory
	 *         exists.
	 */
	private static File ensureParentDir(String file) {
		// The result of mkdirs is not checked; a missing directory shows up when the output stream
		// is opened.
		File theFile = new File(file);
		if (!theFile.getParentFile().exists()) {
			theFile.getParentFile().mkdirs();
		}

		return theFile;
	}

	/**
	 * Constructs a instance of this class
	 */
	public HttpDownloaderImpl() {
        SaveItApplication.from(SaveItApplication.getContext()).getObjectGraph().inject(this);
		listeners = new ArrayList<DownloadListener>();
	}

	/**
	 * @return An instance of HttpClient to raw data from the request
	 */
	private HttpClient getHttpClient() {
		if (client == null) {
			client = new OkApacheClient();
		}
		return client;
	}

	/**
	 * Downloads the resource specified by the request
	 * 
	 * @param request
	 *            The request will all necessary meta data
	 */
	@Override
	public void download(DownloadRequest request) {
		// Downloads the photo, then the video, each into its final path plus ".download". Each is
		// renamed onto the final path once its length equals the expected total. A non-empty final
		// file counts as done. Copying stops when the status leaves status_start, leaving the
		// partial file for a later resume; a download paused during its photo does not go on to
		// its video.
		Timber.e("HttpDownloader Download() srcUri=" + request.getSrcUri());

        // Make nanoTime available for the progessEvent, starting here
        startTime = System.nanoTime();
        bytesReceived = 0;

        Media media = request.getMedia();
        HttpClient client = getHttpClient();
        // photoOnly is true only when there is no video URL. Photo events then reach the event bus,
        // and a finished photo sets the Downloaded state.
        boolean photoOnly = true;
        if (request.getMedia().video.videoUrl != null) {
            photoOnly = false;
            if (media.photo.photoUrl == null
                    && media.downloadData.downloadedPhotoFilePath != null) {
                notifyStart(request, true);
            }
        }

        // Photo Here
        if (request.getMedia().downloadData.downloadedPhotoFilePath != null
                && media.photo.photoUrl != null) {
            File photo = new File(
                    request.getMedia().downloadData.downloadedPhotoFilePath);
            if (request.getMedia().photo.photoUrl != null 
                    && photo.length() == 0) {
                HttpGet get = new HttpGet(media.photo.photoUrl);

                File temp = ensureParentDir(request.getMedia().downloadData.downloadedPhotoFilePath + ".download");
                long downloadedBytes = temp.length();

                if (request.getTotalPhotoSize() != 0 && downloadedBytes == request.getTotalPhotoSize()) {
                    // An earlier run wrote every byte, so the temp file is renamed without a request.
                    temp.renameTo(new File(media.downloadData.downloadedPhotoFilePath));
                    if(photoOnly) {
                        media.downloadData.state = DownloadState.Downloaded;
                    }
                    notifyComplete(request, photoOnly);
                } else {
                    try {
                        // Resumes only when an earlier run recorded the total. Otherwise the temp
                        // file is truncated and the total is taken from this response.
                        boolean continuing = request.isSupportContinue() && temp.exists()
                                && request.getTotalPhotoSize() != 0;
                        FileOutputStream outputStream = null;

                        if (continuing) {
                            // Asks for bytes from the current temp length on and appends to the
                            // file, e.g. "bytes=1048576-" after 1 MiB.
                            get.addHeader("Range",String.format("bytes=%d-", temp.length()));
                            outputStream = new FileOutputStream(temp, true);
                        } else {
                            outputStream = new FileOutputStream(temp);
                        }

                        HttpResponse response = client.execute(get);
                        HttpEntity entity = response.getEntity();

                        Timber.e("HttpDownloader Download() long=" + entity.getContentLength());
                        // 206 answers the Range request and 200 carries the whole body. Any other
                        // status renames nothing and is reported as an error.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
                            InputStream inputStream = entity.getContent();
                            if (continuing && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                // The server ignored the Range header and sends the whole body,
                                // so the temp file starts over.
                                outputStream.close();
                                outputStream = new FileOutputStream(temp);
                                continuing = false;
                            }

                            if (!continuing) {
                                // getContentLength is negative when the length is unknown. That
                                // never equals temp.length(), so the file is then not renamed.
                                request.setTotalPhotoSize(entity.getContentLength());
                                request.setDownloadPhotoSize(0);
                            }
                            notifyStart(request, true);

                            copyPhotoStream(inputStream, outputStream, request, photoOnly, temp);
                            // A shorter file means a status change stopped the loop, which is
                            // reported as progress.
                            if (request.getTotalPhotoSize() == temp.length()) {
                                temp.renameTo(new File(media.downloadData.downloadedPhotoFilePath));
                                if(photoOnly) {
                                    media.downloadData.state = DownloadState.Downloaded;
                                }
                                notifyComplete(request, photoOnly);
                            } else {
                                notifyProgress(request, photoOnly);
                            }
                        } else {
                            outputStream.close();
                            notifyError(request, photoOnly, new IOException("HTTP " + response.getStatusLine().getStatusCode()));
                        }
                    } catch (ClientProtocolException e1) {
                        Timber.e("HttpDownloader Download() ClientProtocolException"+ e1.toString());
                        notifyError(request, photoOnly, e1);
                    } catch (FileNotFoundException e2) {
                        Timber.e("HttpDownloader Download() FileNotFoundException"+ e2.toString()); notifyError(request, photoOnly, e2);
                    } catch (IOException e3) {
                        Timber.e("HttpDownloader Download() IOException"+ e3.toString());
                        notifyError(request, photoOnly, e3);
                    } catch (Exception e) {
                        Timber.e("HttpDownloader Download() Exception: " + e.toString());
                        notifyError(request, photoOnly, e);
                    }
                }
            }
        }

		// Video here, unless a pause (or a remove, which pauses first) stopped the photo
		if (media.video.isVideoAvailable() && !request.getDownloadStatus().equals("status_pause")) {
			File video = new File( request.getMedia().downloadData.downloadedVideoFilePath);
			if (request.getMedia().video.videoUrl != null && video.length() == 0) {
				HttpGet get = new HttpGet(media.video.videoUrl);

				File temp = ensureParentDir(request.getMedia().downloadData.downloadedVideoFilePath + ".download");

				try {
					// Resumes only when a total was recorded and the recorded count has not
					// reached it.
					boolean continuing = request.isSupportContinue() && temp.exists() && request.getTotalVideoSize() != 0 && request.getDownloadVideoSize() != request.getTotalVideoSize();
					// The temp file already holds every byte, so it is renamed without a request.
					if(continuing && temp.length() == request.getTotalVideoSize()) {
						temp.renameTo(new File(media.downloadData.downloadedVideoFilePath));
						media.downloadData.state = DownloadState.Downloaded;
						notifyComplete(request, true);
					} else {
						FileOutputStream outputStream = null;

						if (continuing) {
							get.addHeader("Range", String.format("bytes=%d-", temp.length()));
							outputStream = new FileOutputStream(temp, true);
						} else {
							outputStream = new FileOutputStream(temp);
						}

						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();

						// A 403 gets one replacement URL from DownloadUtils.parseMedia on the
						// original media path. It is then retried once with the same Range header.
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
							// Old data is forbidden, parse new data to get a new video
							// url
							Media newMedia = DownloadUtils
									.parseMedia(media.orginalMediaPath);
							media.video.videoUrl = newMedia.video.videoUrl;
							// Frees the forbidden answer's connection before the retry.
							entity.consumeContent();
							get = new HttpGet(media.video.videoUrl);
							if (continuing) {
								get.addHeader("Range", String.format("bytes=%d-",temp.length()));
							}
							response = client.execute(get);
							entity = response.getEntity();
						}
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK|| response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
							InputStream inputStream = entity.getContent();							
							if (continuing && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								// The whole body came instead of the asked range, so the temp file
								// starts over.
								outputStream.close();
								outputStream = new FileOutputStream(temp);
								continuing = false;
							}
							
							if (!continuing) {
								request.setTotalVideoSize(entity.getContentLength());
								request.setDownloadVideoSize(0);
							}
							notifyStart(request, true);

							copyVideoStream(inputStream, outputStream, request,temp);
							if (request.getTotalVideoSize() == temp.length()) {
								temp.renameTo(new File(
										media.downloadData.downloadedVideoFilePath));
								media.downloadData.state = DownloadState.Downloaded;
								notifyComplete(request, true);
							} else {
								notifyProgress(request, true);
							}
						} else {
							outputStream.close();
							notifyError(request, true, new IOException("HTTP " + response.getStatusLine().getStatusCode()));
						}
					}
				} catch (ClientProtocolException e1) {
					Timber.e("HttpDownloader Download() ClientProtocolException"+ e1.toString());
					notifyError(request, true, e1);
				} catch (FileNotFoundException e2) {
					Timber.e("HttpDownloader Download() FileNotFoundException"+ e2.toString());
					notifyError(request, true, e2);
				} catch (IOException e3) {
					Timber.e("HttpDownloader Download() IOException"
							+ e3.toString());
					notifyError(request, true, e3);
				} catch (Exception e) {
					Timber.e("HttpDownloader Download() Exception: "
							+ e.toString());
					notifyError(request, true, e);
				}
			}
		}
	}

	/**
	 * Copies in 2 KiB chunks while the status stays status_start; a status set from another thread
	 * is seen only between reads. Both streams are closed on every path. The recorded size is the
	 * temp file length, so it includes bytes from earlier runs.
	 */
	private long copyPhotoStream(InputStream inputStream,
			OutputStream outputStream, final DownloadRequest request,
			boolean photoOnly, File temp) throws IOException {
		final int BUFFER_SIZE = 2 * 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			while (request.getDownloadStatus().equals(
					"status_start")) {
				int size = inputStream.read(buffer);
				if (size == -1)
					break;
				outputStream.write(buffer, 0, size);
                bytesReceived += size;
                // Bytes per second since download() began: bytes times 1e9 over elapsed
                // nanoseconds, with +1 so the divisor is never zero. E.g. 2,097,152 bytes in 2 s
                // gives 1,048,576.
                request.setSpeed((double) bytesReceived * 1000000000L / (System.nanoTime() - startTime + 1L));

                request.setDownloadPhotoSize(temp.length());

                // Photo progress reaches the event bus only when there is no video URL.
                notifyProgress(request, photoOnly);
			}
			outputStream.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
			inputStream.close();
		}
		return request.getDownloadPhotoSize();
	}

	private long copyVideoStream(InputStream inputStream,
			OutputStream outputStream, DownloadRequest request, File temp) throws IOException {
		final int BUFFER_SIZE = 2 * 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			while (request.getDownloadStatus().equals(
					"status_start")) {
				int size = inputStream.read(buffer);
				if (size == -1)
					break;
				outputStream.write(buffer, 0, size);
                bytesReceived += size;
                request.setSpeed((double) bytesReceived * 1000000000L / (System.nanoTime() - startTime + 1L));

                request.setDownloadVideoSize(temp.length());

                notifyProgress(request, true);
			}
			outputStream.flush();
			Timber.d("Download stopped for now: " + request.getSrcUri());
		} catch (IOException e) {
			throw e;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
			inputStream.close();
		}
		return request.getDownloadVideoSize();
	}

	@Override
	public synchronized void addListener(DownloadListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public synchronized void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	/**
	 * status_start is what the copy loops need to run. Listeners are always told. The bus event is
	 * posted only for postEvent and when the bus has a subscriber for the event class.
	 */
	private synchronized void notifyStart(DownloadRequest request,
			boolean postEvent) {
		request.setDownloadStatus("status_start");
		for (DownloadListener listener : listeners) {
			listener.onDownloadAdded(request);
		}
		
		if(postEvent) {
			if (eventBus.hasSubscriberForEvent(OnStartDownloadEvent.class)) {
				eventBus.post(new OnStartDownloadEvent(request));
			}
		}
		
	}

	private synchronized void notifyComplete(DownloadRequest request,
			boolean postEvent) {
		request.setDownloadStatus("status_complete");
		for (DownloadListener listener : listeners) {
			listener.onDownloadCompleted(request);
		}
		
		if(postEvent) {
			if (eventBus.hasSubscriberForEvent(OnCompleteDownloadEvent.class)) {
				eventBus.post(new OnCompleteDownloadEvent(request));
			}
		}
	}

	/**
	 * Listeners hear onDownloadPaused on every chunk; the bus event is posted only when the
	 * rounded progress changed.
	 */
	private synchronized void notifyProgress(DownloadRequest request,
			boolean postEvent) {
		for (DownloadListener listener : listeners) {
			listener.onDownloadPaused(request);
		}
		if (request.hasProgressChanged()) {
			if(postEvent) {
				if (eventBus.hasSubscriberForEvent(OnProgressDownloadEvent.class)) {
					eventBus.post(new OnProgressDownloadEvent(request));
				}
			}
		}
	}

	/**
	 * An errored request is not rerun by DownloadThreadPool, which downloads only idle requests.
	 */
	private synchronized void notifyError(DownloadRequest request, boolean postEvent, Exception e) {
		request.setDownloadStatus("status_error");
		for (DownloadListener listener : listeners) {
			listener.onDownloadFailed(request);
		}
		
		if(postEvent) {
			if (eventBus.hasSubscriberForEvent(OnErrorDownloadEvent.class)) {
				eventBus.post(new OnErrorDownloadEvent(request, e));
			}
		}
		
	}
}
