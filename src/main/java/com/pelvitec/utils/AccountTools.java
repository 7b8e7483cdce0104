/*
 * Writes a UserInfo as a small JSON object to a file under the external storage root.
 */
package com.pelvitec.utils;

import android.content.Context;
import android.os.Environment;

import com.pelvitec.bean.UserInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 账号写入共享外部存储（初始化时申请 WRITE_EXTERNAL_STORAGE 的原因）
 */
public class AccountTools {
    public static final String ACCOUNT_FILE = "lorsaro/account.json";

    public static void setAccountToFile(Context context, UserInfo userInfo) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), ACCOUNT_FILE);
            // Creates the lorsaro folder first, because FileOutputStream fails if the folder is
            // missing.
            file.getParentFile().mkdirs();
            JSONObject account = new JSONObject();
            // org.json drops a key whose value is null, so an account without a password has no
            // upwd entry.
            account.put("uname", userInfo.getUname());
            account.put("upwd", userInfo.getUpwd());
            // Overwrites any earlier file.
            FileOutputStream out = new FileOutputStream(file);
            out.write(account.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
