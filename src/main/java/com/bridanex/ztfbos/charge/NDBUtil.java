/*
 * Supplies a SQLite database backed by mysql.db in the app's data directory, copying the bundled
 * raw resource there the first time it is needed. If the copy fails, the partial file is deleted
 * and an in-memory database is returned instead.
 */
package com.bridanex.ztfbos.charge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridanex.ztfbos.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NDBUtil {
	
	private Context context;
	private String path = null;
	// 首次使用时将raw中的数据库复制到应用数据目录
	public NDBUtil(Context context){
		this.context =context;
		this.path = "data/data/"+context.getPackageName()+"/mysql.db";
	}
	
	public SQLiteDatabase initData(){
		File file = new File(path);
		// The copy runs only when the file is missing, so an existing database is never
		// overwritten.
		if(!file.exists()){
			InputStream is = null;
			OutputStream os = null;
			boolean failed = false;
			 try {
				is =context.getResources().openRawResource(R.raw.mysql);
				os = new FileOutputStream(path);
				// The copy moves 1 KB at a time; read returns -1 at the end of the stream, which
				// ends the loop.
				byte [] bb = new byte [1024];
				int temp = 0;
				while((temp=is.read(bb))>0){
					os.write(bb, 0, temp);
				}
			} catch (FileNotFoundException e) {
				failed = true;
				e.printStackTrace();
			} catch (IOException e) {
				failed = true;
				e.printStackTrace();
			}finally{
				if(os!=null){
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if(failed){
				// Deleting the partial file lets the next call retry the copy.
				file.delete();
				return SQLiteDatabase.create(null);
			}
		}
		// Opens the database file that exists at the path.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(this.path, null);
		return database;
	}
}
