package com.lanriza.saveit.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on eight background threads and tracks each one from submission until its task
 * ends.
 */
class DownloadThreadPool {
    private ExecutorService executor;
    List<DownloadRequest> requests;
    Downloader downloader ;

    DownloadThreadPool(Downloader downloader) {
        this.downloader = downloader;
        this.executor = Executors.newFixedThreadPool(8);
        // Pool threads remove requests while the caller adds and searches them.
        requests = Collections.synchronizedList(new ArrayList<DownloadRequest>());
    }

    void addRequest(DownloadRequest request) {
        // A request equal to one still tracked, that is with the same source URI, is ignored.
        // Tracked before submission, so a task that ends at once still finds it to remove.
        if(!requests.contains(request)) {
            requests.add(request);
            executor.submit(new DownloadTask(request));
        }

    }

    DownloadRequest findById(long id) {
        synchronized (requests) {
            for (DownloadRequest request : requests) {
                if (request.getId() == id) {
                    return request;
                }
            }
        }
        return null;
    }

    boolean isRunning(){
        return !requests.isEmpty();
    }

    class DownloadTask implements Runnable {
        private DownloadRequest request;

        DownloadTask(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Only idle requests are downloaded; any other status just drops the request from the
            // list.
            if(request.getDownloadStatus() .equals( "status_idle")) {
                downloader.download(request);
            }
            requests.remove(request);
        }
    }

    void addListener(DownloadListener listener) {
        downloader.addListener(listener);
    }

    void removeListener(DownloadListener listener) {
        downloader.removeListener(listener);
    }
}
