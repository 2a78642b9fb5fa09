/*
 * Lists the files or folders whose paths come in the launching intent's "dirs" string list, under
 * a title taken from "title_name" or, when that is empty, from the first path. onCreate reads both
 * extras and closes the screen when the list is missing or empty, so initViews can read
 * dirs.get(0). initViews hands the adapter an empty list, then fills that same list object with
 * the paths that exist and notifies the adapter. Each row shows a file or folder icon, the name,
 * the size from CleanPathConfig and the path with the root prefix removed.
 */
package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.dumpclean.main.CleanPathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDetailsActivityPaths extends ImmersiveActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private TextView titleView;
    private String titleName;
	private List<String> dirs;
	private ListView fileListView;
	private BaseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_details_activity_paths);
		Intent intent = getIntent();
		titleName = intent.getStringExtra("title_name");
		dirs = intent.getStringArrayListExtra("dirs");
		// With no paths there is nothing to show, and returning after finish() keeps initViews
		// from indexing an empty list.
		if (dirs == null || dirs.size() == 0) {
			finish();
			return;
		}
		initViews();
	}
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ibtn_left_back);
		titleView = (TextView) findViewById(R.id.page_title);
        if(!TextUtils.isEmpty(titleName))
            titleView.setText(titleName);
        else
		    titleView.setText(dirs.get(0));
		backButton.setOnClickListener(this);
		fileListView = (ListView) findViewById(R.id.lv_file);
		// The adapter keeps this same list object, so the entries added in the loop below only
		// appear once notifyDataSetChanged runs.
		List<File> files = new ArrayList<File>();
		adapter = new FileListAdapter(this, files);
		fileListView.setAdapter(adapter);
		for(String path : dirs) {
			File dir1 = new File(path);
			// Paths that no longer exist are skipped, so the list can end up shorter than dirs, or
			// empty, while the title still shows the first path.
			if (!dir1.exists()) {
				continue;
			}
			files.add(dir1);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's child views so they are looked up once, when the row is inflated, instead of
	 * on every bind.
	 */
	static class FileItemHolder {
		public ImageView icon;
		TextView name;
		TextView size;
		TextView path;
	}
	
	class FileListAdapter extends BaseAdapter {

		private List<File> files;
		private Context context;
		
		FileListAdapter(Context context, List<File> files) {
			this.files = files;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FileItemHolder holder = null;
			// A new row is inflated and its views cached in the tag; a recycled row gets its
			// cached views back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_files_details, null);
				holder = new FileItemHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.im_file_type);
				holder.name = (TextView) convertView.findViewById(R.id.tv_filename);
				holder.size = (TextView) convertView.findViewById(R.id.tv_filesize);
				holder.path = (TextView) convertView.findViewById(R.id.tv_path);
				convertView.setTag(holder);
			} else {
				holder = (FileItemHolder) convertView.getTag();
			}
			File file = files.get(position);
			// Anything that is not a plain file, a directory for instance, gets the folder icon.
			if (file.isFile()) {
				holder.icon.setImageResource(R.drawable.nullfile_icon);
			} else {
				holder.icon.setImageResource(R.drawable.big_file_folder);
			}
			holder.name.setText(file.getName());
			
			holder.size.setText(Formatter.formatFileSize(context, 
					CleanPathConfig.getFileSize(file)));
			
			String filePath = file.getAbsolutePath();
			// The root is cut off only when the path starts with it.
			// With root "/sdcard" (7 chars), "/sdcard/tmp" shows as "/tmp". Any other path is
			// shown whole.
			if (!TextUtils.isEmpty(filePath) && filePath.startsWith(CleanPathConfig.getRootPath())) {
				holder.path.setText(file.getAbsolutePath().substring(CleanPathConfig.getRootPath().length()));
			} else {
				holder.path.setText(filePath);
			}
			return convertView;
		}
		
	}

	/**
	 * The back button is the only view with this listener, and it closes the screen; any other id
	 * is ignored.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ibtn_left_back:
			finish();
			break;
		default:
			break;
		}
	}

}
