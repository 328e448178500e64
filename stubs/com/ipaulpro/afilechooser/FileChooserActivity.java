/*
 * Stand-in for aFileChooser, which no registry here serves: lists the device storage's files, opens
 * a folder on a tap, and finishes with RESULT_OK and the picked file's Uri. Back cancels.
 */
package com.ipaulpro.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.teanacloud.Neutral.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserActivity extends ListActivity {

	private List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFolder(Environment.getExternalStorageDirectory());
	}

	private void showFolder(File folder) {
		File[] files = folder.listFiles();
		mFiles = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
		// Sorting is by full path, so folders and files mix and dot-files stay listed, whereas
		// aFileChooser itself hides hidden files and lists folders first.
		mFiles.sort(null);
		List<String> names = new ArrayList<String>();
		for (File file : mFiles) {
			names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
		}
		setTitle(folder.getName());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		if (names.isEmpty()) {
			setTitle(R.string.empty_directory);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = mFiles.get(position);
		if (file.isDirectory()) {
			showFolder(file);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}
}
