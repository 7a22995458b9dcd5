/*
 * Shows a member's photo album as a grid. init calls getAlbumList, which reads the "teacherid"
 * extra and queues a ThreadTask on the shared pool. The reply comes back to handler on the main
 * thread, which fills the list behind the adapter plus a matching list of Picture objects, then
 * refreshes the grid. Tapping a cell opens BanerActivity at that index with the Picture list.
 * findViews must run before init, because it creates the progress image, lists and adapter that
 * the request and reply use.
 */
package us.zenmelia.ketistudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.adapter.AlbumAdapter;
import us.zenmelia.ketistudent.net.ThreadPoolManager;
import us.zenmelia.ketistudent.net.ThreadTask;
import us.zenmelia.ketistudent.obj.AlbumObj;
import us.zenmelia.ketistudent.obj.BaseModel;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.utils.NetUtil;
import us.zenmelia.ketistudent.utils.ToastUtil;
import us.zenmelia.ketistudent.widget.CustomProgressDialog;
import us.zenmelia.ketistudent.widget.MyGridView;

public class MSAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener	{
	private RelativeLayout rl_back;
	private MyGridView mgv;
	/**
	 * The adapter is built on this same list in findViews, so the handler appends to it in place
	 * rather than replacing it.
	 */
	private ArrayList<AlbumObj> list;
	private AlbumAdapter adapter;
	/**
	 * Result codes handed to ThreadTask; the handler switches on msg.what, so the three values
	 * must stay distinct.
	 */
	private final int Ok = 1;
	private final int Fail = -1;
	private final int EMPTY = -2;
	private CustomProgressDialog dialog;
	private ImageView iv_album_pb;
	
	
	/**
	 * One Picture per album item, in the same order as list, so a grid position picks the same
	 * photo in the viewer.
	 */
	ArrayList<Picture> bannerList;
	
	@Override
	protected int getContentViewId()
	{
		return R.layout.ms_album_edit;
	}
	
	@Override
	protected void findViews()
	{
		dialog = CustomProgressDialog.createDialog(this, "正在加载...");
		iv_album_pb = (ImageView) findViewById(R.id.album_pb);
		// The loading animation is the view's background drawable. It is started here and only
		// hidden, not stopped, once a reply arrives.
		AnimationDrawable pictureAnim = (AnimationDrawable) iv_album_pb.getBackground();
		pictureAnim.start();
		
		this.rl_back = (RelativeLayout) findViewById(R.id.back);
		this.mgv = (MyGridView) findViewById(R.id.album_grid);
		this.rl_back.setOnClickListener(this);
		list = new ArrayList<AlbumObj>();
		bannerList = new ArrayList<Picture>();
		adapter = new AlbumAdapter(this, list);
		mgv.setAdapter(adapter);
		mgv.setOnItemClickListener(this);
	}
	
	@Override
	protected void init()
	{
		getAlbumList();
	}

	@Override
	public void onClick(View v)
	{
		if (v == rl_back)
		{
			this.finish();
		}
	}
	
	
	private void getAlbumList()
	{
		if (!NetUtil.isNetConnected(this))
		{
			ToastUtil.ShortToast(this, "网络异常，请检查网络设置");
		}
		else
		{
			iv_album_pb.setVisibility(View.VISIBLE);
			String teacherid = getIntent().getStringExtra("teacherid");
			String url = "http://www.school-app.example:81/tike/api/member/album?member_id=" + teacherid;
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> fileParams = new HashMap<String, String>();
			
			// The anonymous TypeToken subclass keeps the full generic type
			// BaseModel<ArrayList<AlbumObj>> at runtime, so the reply can be parsed into that
			// shape.
			Type type = new TypeToken<BaseModel<ArrayList<AlbumObj>>>()
			{}.getType();
			
			ThreadTask task = new ThreadTask(url, params, fileParams, type,
					handler, Ok, Fail, EMPTY);
			ThreadPoolManager.getInstance().addTask(task);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every reply, failure or success, hides the progress image first.
			iv_album_pb.setVisibility(View.GONE);
			BaseModel res = (BaseModel) msg.obj;
			switch (msg.what)
			{
			case EMPTY:
				dialog.dismiss();
				ToastUtil.ShortToast(MSAlbumActivity.this, "服务器异常，请稍后再试!");
				break;
			
			case Fail:
				dialog.dismiss();
				if (res != null)
				{
					ToastUtil.ShortToast(MSAlbumActivity.this, res.getMessage());
				}
				break;
			
			case Ok:
				if (res.getData() != null)
				{
					ArrayList<AlbumObj> lis = (ArrayList<AlbumObj>) res.getData();
					// An empty album only shows a toast; list stays empty, so onItemClick does
					// nothing.
					if (lis.size() == 0)
					{
						ToastUtil.ShortToast(MSAlbumActivity.this, "ta的相册里没有资源哦~");
					}
					else
					{
						list.addAll(lis);
						// Copies each item's url into a new Picture; for example, three album
						// items give pictures at indices 0 to 2, matching the grid positions.
						for (int i = 0; i < list.size(); i++)
						{
							Picture pic = new Picture();
							pic.setUrl(list.get(i).getUrl());
							bannerList.add(pic);
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Opens the viewer only when there is data; the tapped position is passed as the starting
		// index into bannerList.
		if (list.size() > 0)
		{
			Intent intent = new Intent(this,BanerActivity.class);
			intent.putExtra("position", position);
			intent.putParcelableArrayListExtra("list",bannerList);
			startActivity(intent);
		}
	}
}
