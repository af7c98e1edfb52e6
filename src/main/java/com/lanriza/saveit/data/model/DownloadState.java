/*
 * Stages of a download: not started, in progress, or finished.
 */
package com.lanriza.saveit.data.model;

public enum DownloadState {
    None,
    InProgress,
    Downloaded
}
