/*
 * Builds the settings screen from R.xml.preferences and attaches listeners to four preferences.
 * The folder picker and the passcode screen are started for a result, and onActivityResult handles
 * their replies; the auto-download box starts or stops ClipboardService; the private-media box
 * asks for confirmation in a dialog. Confirming either the private-media switch or a newly chosen
 * folder moves files through DownloadUtils.renameFile and, when it emits true, rewrites stored
 * media paths by replacing currentDirectory with newDirectory. Those two fields are shared between
 * the code that opens a dialog and the confirm callback that reads them later, and
 * moveSubscription lets onDestroyView cancel a running move.
 */
package com.lanriza.saveit.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanriza.saveit.R;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.db.DatabaseHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.lock.LockManager;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.ui.activities.DirChooserActivity;
import com.lanriza.saveit.ui.activities.SetPinActivity;
import com.lanriza.saveit.ui.fragments.compat.PreferenceFragment;
import com.lanriza.saveit.ui.views.MaterialDialog;
import com.lanriza.saveit.utils.PrefUtils;
import com.lanriza.saveit.utils.Utils;

import java.util.List;

import javax.inject.Inject;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class SettingsFragment extends PreferenceFragment {
    /**
     * Set by the injection call in onAttach, and read only inside the move callbacks.
     */
    @Inject DatabaseHelper databaseHelper;

    /**
     * Kept as a field because onActivityResult sets its checked state after SetPinActivity
     * returns.
     */
    private CheckBoxPreference passcodePreference;
    /**
     * Source path of a pending move, written when a dialog opens and read when it is confirmed, so
     * opening another dialog first replaces it.
     */
    String currentDirectory;
    String newDirectory;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreate in the fragment lifecycle, so databaseHelper is set before any
        // listener can use it.
        SaveItApplication.from(getActivity()).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives configuration changes, so the path fields and
        // moveSubscription are kept across a rotation.
        setRetainInstance(true);
        addPreferencesFromResource(R.xml.preferences);

        // findPreference returns null for a key missing from R.xml.preferences, so each key used
        // here must exist there.
        Preference externalFiles = findPreference("pref_external_files");
        externalFiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), DirChooserActivity.class);
                intent.putExtra(DirChooserActivity.EXTRA_CONFIG,
                        DirectoryChooserConfig.builder().newDirectoryName("SaveIt").build());
                // 12412 is the request code that onActivityResult matches to read the chosen
                // folder.
                startActivityForResult(intent, 12412);
                return true;
            }
        });

        final CheckBoxPreference autoDownloadPreference = (CheckBoxPreference) findPreference("pref_should_automaticaly_download_media");
        autoDownloadPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A CheckBoxPreference passes its new state as a Boolean, unboxed here.
                boolean value = (boolean) newValue;
                autoDownloadPreference.setChecked(value);
                if (value) {
                    // Checked first so that a service already running is not started again.
                    if (!Utils.isServiceRunning(getActivity(), ClipboardService.class)) {
                        getActivity().startService(new Intent(getActivity(), ClipboardService.class));
                    }
                } else {
                    getActivity().stopService(new Intent(getActivity(), ClipboardService.class));
                }
                // Returning false tells the framework not to apply newValue itself, so the
                // setChecked call above is what changes the box.
                return false;
            }
        });

        final CheckBoxPreference privateMediaPreference = (CheckBoxPreference) findPreference("pref_private_media");
        privateMediaPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                final boolean value = (boolean) newValue;
                // The box changes at once, before the dialog is answered; a cancel puts it back.
                privateMediaPreference.setChecked(value);
                String message;
                if (value) {
                    // Enabling moves files from the "/media" folder under the app's external files
                    // directory to the path stored in PrefUtils; the else branch swaps the two.
                    currentDirectory = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/media";
                    newDirectory = PrefUtils.getExternalFilesPath(getActivity());
                    message = getString(R.string.pref_private_media_dialog_enable);
                } else {
                    currentDirectory = PrefUtils.getExternalFilesPath(getActivity());
                    newDirectory = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/media";
                    message = getString(R.string.pref_private_media_dialog_disable);
                }

                MaterialDialog materialDialog = new MaterialDialog(getActivity(), getString(R.string.pref_private_media_dialog_title),
                        message, getString(R.string.dialog_yes), getString(R.string.dialog_no));

                materialDialog.setClickListener(new MaterialDialog.ClickListener() {
                    @Override public void onConfirmClick() {
                        // doOnNext runs the database rewrite for each value renameFile emits,
                        // before the subscriber sees it.
                        moveSubscription = DownloadUtils.renameFile(currentDirectory, newDirectory)
                                .doOnNext(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean moved) {
                                        // Only true leads to a rewrite; false leaves every stored
                                        // path as it was.
                                        if (moved) {
                                            // Only rows returned by getAllMedia are rewritten.
                                            // String.replace changes every match in the path. For
                                            // example, "/a/SaveIt/v.mp4" with current "/a/SaveIt"
                                            // and new "/b/SaveIt" becomes "/b/SaveIt/v.mp4".
                                            List<Media> medias = databaseHelper.getAllMedia();
                                            for (Media media : medias) {
                                                if (media.downloadData.downloadedVideoFilePath != null) {
                                                    media.downloadData.downloadedVideoFilePath = media.downloadData.downloadedVideoFilePath.replace(currentDirectory, newDirectory);
                                                }
                                                if (media.downloadData.downloadedPhotoFilePath != null) {
                                                    media.downloadData.downloadedPhotoFilePath = media.downloadData.downloadedPhotoFilePath.replace(currentDirectory, newDirectory);
                                                }
                                            }

                                            // Writes back the whole list, including rows whose
                                            // paths held no match and so are unchanged.
                                            databaseHelper.saveAllMedia(medias);
                                        }
                                    }
                                }).subscribe(new Subscriber<Boolean>() {
                                    @Override public void onCompleted() {
                                        Timber.d("Files moved.");
                                    }

                                    @Override public void onError(Throwable e) {

                                    }

                                    @Override public void onNext(Boolean moved) {

                                    }
                                });
                    }

                    @Override public void onCancelClick() {
                        // !value is the checkbox state from before this change.
                        privateMediaPreference.setChecked(!value);
                    }
                });

                materialDialog.show();

                // False for the same reason as the auto-download listener: the box was already set
                // by hand.
                return false;
            }
        });

        // Passcode
        passcodePreference = (CheckBoxPreference) findPreference("pref_passcode");
        passcodePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Type is 1 when a passcode exists, else 0, and is also the request code, so
                // onActivityResult can tell the two flows apart. For example, with no passcode
                // set, type 0 is sent; RESULT_OK then checks the box and shows a toast.
                final int type = (LockManager.getInstance().getAppLock().isPasscodeSet() ? 1 : 0);
                Intent intent = new Intent(getActivity(), SetPinActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, type);
                return false;
            }
        });
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Holds the move started by the latest confirm in either dialog.
     */
    Subscription moveSubscription;

    @Override public void onDestroyView() {
        // Unsubscribing stops further emissions from reaching the rewrite and subscriber once the
        // view is gone; the field is cleared so a later check sees no move.
        if (moveSubscription != null) {
            moveSubscription.unsubscribe();
            moveSubscription = null;
        }
        super.onDestroyView();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 2 share one branch, code 1 follows the flow started while a passcode
        // existed, and 12412 is the folder chooser.
        switch (requestCode) {
            case 0:
            case 2:
                // RESULT_OK means a passcode was created, so the box is checked; any other result
                // leaves it unchecked.
                if (resultCode == Activity.RESULT_OK) {
                    passcodePreference.setChecked(true);
                    Toast.makeText(getActivity(), getString(R.string.pin_created), Toast.LENGTH_SHORT).show();
                } else {
                    passcodePreference.setChecked(false);
                }
                break;
            case 1:
                // Request 1 comes from a screen opened while a passcode was set. The box ends
                // unchecked once the passcode is disabled.
                passcodePreference.setChecked(resultCode != Activity.RESULT_OK);
                break;
            case 12412:
                // DirChooserActivity reports a chosen folder with its own result code, not RESULT_OK.
                if (resultCode == DirChooserActivity.RESULT_CODE_DIR_SELECTED) {
                    // The extra is read only after the chooser result code matches, so a cancelled
                    // chooser never reaches changeDirectory.
                    String selectedDir = data.getStringExtra(DirChooserActivity.RESULT_SELECTED_DIR);
                    changeDirectory(selectedDir);
                }
        }
    }

    /**
     * Compares the stored files path with the chosen folder and, when they differ, asks before
     * storing the new path and moving the files.
     */
    private void changeDirectory(String selectedDir) {
        Timber.d("Selected dir: " + selectedDir);
        currentDirectory = PrefUtils.getExternalFilesPath(getActivity());
        newDirectory = selectedDir;

        // String equality: choosing the folder already stored opens no dialog and starts no move.
        if (!currentDirectory.equals(newDirectory)) {
            MaterialDialog materialDialog = new MaterialDialog(getActivity(), getString(R.string.pref_private_media_dialog_title),
                    getString(R.string.dir_choose_dialog_message), getString(R.string.dialog_yes), getString(R.string.dialog_no));

            materialDialog.setClickListener(new MaterialDialog.ClickListener() {
                @Override public void onConfirmClick() {
                    // Stored before the move begins, so the new path is kept whatever renameFile
                    // later emits.
                    PrefUtils.setExternalFilesPath(getActivity(), newDirectory);
                    moveSubscription = DownloadUtils.renameFile(currentDirectory, newDirectory)
                            .doOnNext(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean moved) {
                                    if (moved) {
                                        // Same rewrite as for private media: with current
                                        // "/x/SaveIt" and new "/y/Media", "/x/SaveIt/p.jpg"
                                        // becomes "/y/Media/p.jpg".
                                        List<Media> medias = databaseHelper.getAllMedia();
                                        for (Media media : medias) {
                                            if (media.downloadData.downloadedVideoFilePath != null) {
                                                media.downloadData.downloadedVideoFilePath = media.downloadData.downloadedVideoFilePath.replace(currentDirectory, newDirectory);
                                            }
                                            if (media.downloadData.downloadedPhotoFilePath != null) {
                                                media.downloadData.downloadedPhotoFilePath = media.downloadData.downloadedPhotoFilePath.replace(currentDirectory, newDirectory);
                                            }
                                        }

                                        databaseHelper.saveAllMedia(medias);
                                    }
                                }
                            }).subscribe(new Subscriber<Boolean>() {
                                @Override public void onCompleted() {
                                    Timber.d("Files moved.");
                                }

                                @Override public void onError(Throwable e) {

                                }

                                @Override public void onNext(Boolean moved) {

                                }
                            });
                }

                // Cancelling leaves the stored path and all files untouched, since nothing was
                // changed before the dialog.
                @Override public void onCancelClick() {

                }
            });

            materialDialog.show();
        }
    }
}
