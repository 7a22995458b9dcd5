/*
 * Walks DCIM and Pictures recursively to collect image paths, sorts them newest first, and shows
 * them in a grid. Each tap toggles an image's selection, up to max images. selected is shared by
 * the click handler, the adapter's checkbox state and the result intent.
 */
package us.zenmelia.ketistudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.BaseListAdapter;
import us.zenmelia.ketistudent.utils.ToastUtil;

/**
 * 相册多选：列出外部存储 DCIM、Pictures 下的 jpg/jpeg/png，最多选 extra "max" 张，
 * 确定后以 RESULT_OK 返回 extra "pathList"（不带 file:// 的路径）。
 */
public class PhotoGrallyActivity extends BaseActivity implements View.OnClickListener {

	private View btn_back, btn_ok;
	private GridView gridView;
	private int max;
	private ArrayList<String> imgList = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private ImgAdapter adapter;

	@Override
	protected int getContentViewId() {
		return R.layout.photogrally;
	}

	@Override
	protected void findViews() {
		btn_back = findViewById(R.id.button1);
		btn_ok = findViewById(R.id.button2);
		gridView = (GridView) findViewById(R.id.gridView1);
	}

	@Override
	protected void init() {
		// The default of 0 means nothing can be selected if the caller leaves out "max".
		max = getIntent().getIntExtra("max", 0);
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		findImages(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM));
		findImages(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES));
		// 新的在前
		Collections.sort(imgList, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// The arguments are swapped (b before a), so newer files sort first. For example,
				// files modified at 200 and 100 put the 200 file first.
				return Long.compare(new File(b).lastModified(), new File(a).lastModified());
			}
		});
		adapter = new ImgAdapter(this, imgList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imgList.get(position);
				// Tapping a selected image always deselects it, even at the limit.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < max) {
					selected.add(path);
				} else {
					ToastUtil.ShortToast(PhotoGrallyActivity.this, "最多只能选择" + max + "张图片");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 递归查找图片文件 */
	private void findImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable directory, which ends that branch.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				findImages(f);
			} else {
				// The name is lower-cased, so ".JPG" and ".Png" also match.
				String name = f.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					imgList.add(f.getAbsolutePath());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		} else if (v == btn_ok) {
			Intent intent = new Intent();
			// Paths come back in the order they were tapped.
			intent.putStringArrayListExtra("pathList", selected);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class ImgAdapter extends BaseListAdapter<String> {

		public ImgAdapter(Context context, ArrayList<String> list) {
			// getView inflates R.layout.imgsitem itself rather than using a layout id from the
			// base class.
			super(context, list, -1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused when one is given.
				convertView = mInflater.inflate(R.layout.imgsitem, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			displayImage(iv, "file://" + mList.get(position));
			// Rows are recycled, so the checkbox is recomputed from selected on every bind.
			cb.setChecked(selected.contains(mList.get(position)));
			return convertView;
		}
	}
}
