/*
 * Shows a list of attachments passed in as a JSON array string, downloads each remote one into a
 * folder on external storage, and lets the user share a downloaded file through the system share
 * sheet. onCreate parses the "files" extra into two parallel arrays, one of URLs and one of
 * display names, and starts a download for every URL containing "http"; each download appends its
 * target File to filelist, and every other entry appends null. The adapter takes row titles from
 * filesname and, on a tap, takes the File at the same index in filelist to build the share URI; a
 * row that was not downloaded shares nothing. Callers open the screen through tome.
 */
package cn.fennotix.hanfeng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;
import com.telnonix.network.DownLoadListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared target folder for every download; getFile creates it on demand and puts each file
     * directly inside it, with no subfolders.
     */
    public static String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hanfeng/file/";
    private RecyclerView recy_list;
    private Button btn_left;
    private TextView nav_title;
    /**
     * Parallel to filesname: index i of both arrays describes the same JSON entry, and both are
     * sized by the JSON array length.
     */
    private String[] files;
    private String[] filesname;
    /**
     * One entry per JSON entry, parallel to filesname: the downloaded File, or null where nothing was
     * downloaded; a tapped row's position is used as an index into this list.
     */
    private List<File> filelist = new ArrayList<>();

    private TxtFileAdapter adapter;

    /**
     * Starts this screen with the attachment JSON under the extra key "files"; onCreate expects an
     * array of objects, each carrying "url", "name" and "addtime".
     */
    public static void tome(Context context, String files) {
        Intent intent = new Intent(context, FilesActivity.class);
        intent.putExtra("files", files);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        String files = getIntent().getStringExtra("files");
        try {
            // A parse failure is only printed by the catch below, leaving both arrays null.
            JSONArray jsonArray = new JSONArray(files);
            this.files = new String[jsonArray.length()];
            this.filesname = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                this.files[i] = obj.getString("url");
                String[] urls = this.files[i].split("\\.");
                this.filesname[i] = obj.getString("name") + "(" + obj.getString("addtime") + ")." + urls[urls.length - 1];

            }
            // Only entries whose URL contains "http" are downloaded; the others keep their row's
            // place in filelist with null.
            for (int i = 0; i < this.files.length; i++) {
                if (this.files[i].contains("http"))
                    downloadFile(this.files[i], this.filesname[i]);
                else
                    filelist.add(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        recy_list = findViewById(R.id.recy_list);
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);


        nav_title.setText("附件");


        recy_list.setLayoutManager(new LinearLayoutManager(this));
        recy_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new TxtFileAdapter();
        recy_list.setAdapter(adapter);


        btn_left.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Resolves the local target through getFile, records it in filelist before the transfer is
     * handed to OkHttpUtils, shows a dialog on failure, and only logs the response and progress.
     */
    private void downloadFile(final String url, final String file_name) {
        final File file = getFile(this, file_name);
        filelist.add(file);
        L.e("下载f_name:" + file_name);
        OkHttpUtils.getInstance().donwLoad(file, url, new DownLoadListener() {
            @Override
            public void onFailure(String err) {
                L.e("下载s:" + err);
                AlertDialog.Builder builder = new AlertDialog.Builder(FilesActivity.this);
                builder.setMessage("下载失败");

                builder.setPositiveButton("确定", null);
                builder.create().show();
            }

            @Override
            public void onResponse(String response) {
                L.e("下载f:" + response);
            }

            @Override
            public void onProgress(int progress) {
                L.i("ansen" + progress);
            }
        });
    }

    /**
     * Returns null without creating anything when external storage is not mounted, showing a toast
     * asking for the storage permission instead. Slashes and backslashes in the name become
     * underscores, so "a/b(1).pdf" is saved as "a_b(1).pdf" directly in FILE_SAVEPATH.
     */
    public static File getFile(Activity mActivity, String file_name) {
        File file = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File savePath = new File(FILE_SAVEPATH);
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            String SavePath = FILE_SAVEPATH + file_name.replace('/', '_').replace('\\', '_');
            L.e("下载s:" + file_name);
            return new File(SavePath);
        } else {
            Toast.makeText(mActivity, "请在权限设置中允许该应用读取手机存储权限", Toast.LENGTH_SHORT).show();
        }
        return file;
    }

    /**
     * Wraps the path in a share Uri through share2's FileUtil, with a wildcard MIME type.
     */
    public Uri getShareFileUri(String filePath) {
        return FileUtil.getFileUri(this, "*/*", new File(filePath));
    }

    class TxtFileAdapter extends RecyclerView.Adapter {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(FilesActivity.this).inflate(R.layout.txt_item, viewGroup, false);
            return new TxtxVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            TxtxVH vh = (TxtxVH) viewHolder;
            vh.title.setText(filesname[i]);
            // The row position is stored as a tag so the click listener reads the index at tap
            // time rather than from the bind call.
            vh.title.setTag(R.id.itinerary_item_id, i);
            vh.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag(R.id.itinerary_item_id);
                    if (filelist.get(index) == null) return;//没有下载的文件
                    Share2.Builder builder = new Share2.Builder(FilesActivity.this)
                            .setContentType("*/*")
                            .setShareFileUri(getShareFileUri(filelist.get(index).getPath()))
                            .setTitle("Share File");
                    builder.build().shareBySystem();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows filesname, so every JSON entry gets a row whether or not it was
            // downloaded.
            return filesname.length;
        }

        class TxtxVH extends RecyclerView.ViewHolder {

            TextView title;

            public TxtxVH(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
            }
        }
    }

}
