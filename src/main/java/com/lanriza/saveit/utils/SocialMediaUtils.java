/*
 * Classifies text that may contain a link: DownloadUtils.extractUrl pulls out the URL,
 * commons-validator checks it, and substring matching picks the ServiceType.
 */
package com.lanriza.saveit.utils;

import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.data.rx.DownloadUtils;
import org.apache.commons.validator.routines.UrlValidator;

import timber.log.Timber;

public class SocialMediaUtils {

    public static ServiceType detectServiceType(String str) {
        if (str != null) {
            String link = DownloadUtils.extractUrl(str);
            if (UrlValidator.getInstance().isValid(link)) {
                Timber.d("URI " + link);

                // Checks run in this order and match anywhere in the URL, so a link containing
                // both vine and instagram, say in a query string, is reported as Vine. A valid URL
                // matching none becomes Other, while null input or an invalid URL becomes
                // NotSupported.
                if (link.contains("vine")) {
                    return ServiceType.Vine;
                } else if (link.contains("pinterest")) {
                    return ServiceType.Pinterest;
                } else if (link.contains("instagram")) {
                    return ServiceType.Instagram;
                } else if (link.contains("weheartit")) {
                    return ServiceType.WeHeartIt;
                } else {
                    return ServiceType.Other;
                }
            }
        }

        return ServiceType.NotSupported;
    }
}
