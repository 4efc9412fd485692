/*
 * File helpers for the camera app: a private image folder and JPEG saving into it, recursive
 * deletion, and turning content, document and file Uris into absolute paths on external storage.
 * getPathFromUri picks a route by Uri kind. For media and download documents it delegates to
 * getMediaPathFromUri, which first rewrites the Uri path under the external storage root and falls
 * back to a MediaStore query. getPathFromUri returns null rather than a path to a file that does
 * not exist.
 */
package cn.g23c.panCamera.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private final static String TAG = "FileUtils";

    /**
     * Returns the "PanoCamera" folder under the app's internal files directory, creating it on
     * first use, or null when it cannot be made.
     */
    public static String getRoot(Context context) {
        File f = new File(context.getFilesDir(), "PanoCamera");
        if (f.exists()) return f.getAbsolutePath();
        return f.mkdirs() ? f.getAbsolutePath() : null;
    }

    /**
     * 将图片以JPEG格式保存到应用目录
     *
     * @return 保存的文件路径，失败时返回null
     */
    public static String saveImage(Context context, Bitmap bitmap, String fileName) {
        String root=getRoot(context);
        if (root==null) return  null;
        // An existing file of the same name is overwritten.
        String path = root + File.separator + fileName;
        File file = new File(path);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            //进行编码：第一个参数 -» 输入一张位图、第二个参数 -》 压缩的方式，第三个参数 -》 压缩数据的写入流中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // The finally block flushes and closes the stream before the caller receives this
            // path.
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImage: ", e);
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "saveImage: ", e);
                }
            }
        }
        return null;
    }

    /**
     * Returns false for a missing path or a directory, and leaves such paths alone.
     */
    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {

            return file.delete();
        }
        return false;
    }

    public static boolean deleteDirectory(String filePath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {

            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles gives null when the directory cannot be read, and the directory itself is then
        // still tried for deletion.
        if (files != null) {
            // Children are removed depth first, and the first failure stops the walk and returns
            // false, so a partly emptied directory may remain.
            for (File inneFile : files) {
                if (inneFile.isFile()) {
                    flag = deleteSingleFile(inneFile.getAbsolutePath());
                    if (!flag)
                        return false;
                } else if (inneFile.isDirectory()) {
                    flag = deleteDirectory(inneFile.getAbsolutePath());
                    if (!flag)
                        return false;
                }
            }
        }

        if (!flag) {

            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Try to return the absolute file path from the given Uri
     *
     * @param context
     * @param uri
     * @return the file path or null
     */

    public static String getPathFromUri(Context context, Uri uri) {
        String  filePath =null;
        // Document Uris carry an id of the form "type:id"; when it does not split into exactly two
        // parts, type and id stay null.
        if (DocumentsContract.isDocumentUri(context,uri)){
            String docId=DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type=null,id=null;
            if (split.length==2){
                type=split[0];
                id=split[1];
            }

            switch (uri.getAuthority()){
                case "com.android.externalstorage.documents":
                    if ("primary".equals(type)){
                        // Only the primary volume is mapped: for example, id "DCIM/a.jpg" becomes
                        // that path under the external storage directory, and other volumes give
                        // null.
                        filePath= Environment.getExternalStorageDirectory()+ File.separator+id;
                    }
                    break;
                case "com.android.providers.media.documents":
                    Uri type_uri=null;
                    if (type!=null) {
                        switch (type) {
                            case "image":
                                type_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                break;
                            case "video":
                                type_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                break;
                            case "audio":
                                type_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                break;
                        }
                    }
                    if (type_uri!=null){
                        // The media row is looked up by its _id within the matching collection.
                        filePath=getMediaPathFromUri(context,type_uri,"_id=?",new String[]{id});
                    }
                    break;
                case "com.android.providers.downloads.documents":
                    // Non-raw download ids are parsed whole as a number and appended to the public
                    // downloads content Uri.
                    if (!"raw".equals(type)) {

                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        filePath = getMediaPathFromUri(context,contentUri, null, null);

                    }else {
                        // raw类型的id本身就是文件路径
                        filePath = id;
                    }
                    break;


            }
        }else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris are resolved by path rewrite or by a MediaStore query.
            filePath   = getMediaPathFromUri(context,uri,null,null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath =  uri.getPath();
        }
        //it may be null
        if (filePath!=null){
            File file=new File(filePath);
            // A resolved path that does not exist on disk is reported as null.
            if (!file.exists()){
                filePath =null;
            }
        }
        return filePath;
    }

    /**
     * Tries to map the Uri's path onto external storage before asking the ContentResolver. For
     * example, with a root of "/storage/emulated/0", a path "/external/images/media/42" has its
     * first segment dropped at the second separator, giving "/storage/emulated/0/images/media/42".
     * The DATA column is queried with the given selection only if that file is missing.
     */
    private static String getMediaPathFromUri(Context context,Uri uri,String selection,String[] args){
        String file_path=uri.getPath();
        String root_path=Environment.getExternalStorageDirectory().getAbsolutePath();

        if (!file_path.startsWith(root_path)){
            int startIdx=file_path.indexOf(File.separator,1);
            // A path with a single segment has nothing to keep, so it goes straight to the query.
            if (startIdx==-1){
                file_path=null;
            }else {
                // 去掉第一段路径，拼接到外部存储根目录下
                file_path=  file_path.substring(startIdx);
                file_path=   root_path + file_path ;
            }
        }
       if (file_path==null||!new File(file_path).exists()){

            ContentResolver cr =context.getContentResolver();
            String[] selectColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = cr.query(uri, selectColumn, selection, args,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    // getColumnIndexOrThrow throws instead of returning -1 for an absent column,
                    // and that case returns null.
                    int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (idx != -1) {

                        file_path = cursor.getString(idx);
                    }
                    Log.i(TAG, "getMediaPathFromUri query "  + file_path);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // The cursor is closed on every route, including the empty-result branch
                    // below.
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return  file_path;
    }

    /**
     * For example, which = 3 gives "Photo_3.jpg".
     */
    public static String getPhotoFilename(int which) {
        return "Photo_" + which + ".jpg";
    }

}
