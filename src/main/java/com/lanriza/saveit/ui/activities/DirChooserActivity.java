/*
 * Subclasses the library directory chooser activity unchanged, inheriting all its behavior.
 */
package com.lanriza.saveit.ui.activities;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public class DirChooserActivity extends DirectoryChooserActivity {
}
