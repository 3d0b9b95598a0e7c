/*
 * Keeps a few user fields (token, user id, address, name, picture URL) in one private
 * SharedPreferences file, each one AES-CBC encrypted with a fixed key and IV and then Base64
 * encoded before it is stored. getInstance must be called first, because only the constructor
 * opens the file into the static sharedPreferences field that every setter and getter reads. Each
 * setter encrypts and commits one key, and each getter reads that key back and decrypts it unless
 * it is empty. No method throws: setters log a failure and store nothing, and getters fall back to
 * "" or to decrypt's null.
 */
package com.telnonix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SP存取
 */
public class SpUtils {

    /**
     * sp存放的文件的名字
     */
    private static final String SP_NAME = "ylproject";

    /**
     * 静态SpUtils
     */
    private static SpUtils mSpUtils = null;

    /**
     * 静态sharedPreferences
     */
    private static SharedPreferences sharedPreferences = null;

    /**
     * Private, so instances come only from getInstance; this is also the only place the static
     * sharedPreferences field is assigned.
     */
    private SpUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 生成SpUtils
     * 
     * @param context
     * @return
     */
    public static SpUtils getInstance(Context context) {
        // Lazy creation: only the first caller's context opens the file, later contexts are
        // ignored, and the same instance is returned every time.
        if (mSpUtils == null) {
            mSpUtils = new SpUtils(context);
        }
        return mSpUtils;
    }

    /**
     * 存放token至本地
     * @param token
     */
    public void setToken(String token) {
        try {
            // Encrypting first means the file holds only cipher text; a null token makes encrypt
            // throw, the catch logs it, and nothing is written.
            token = encrypt(token);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("token", token);
            // commit writes to disk synchronously on the calling thread before returning.
            editor.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    /**
     * 存放userid至本地
     * @param userid
     */
    public void setUserid(String userid) {
        try {
            // Same encrypt-then-commit sequence as setToken under key "userid"; these key strings
            // must match the ones the getters read.
            userid = encrypt(userid);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("userid", userid);
            editor.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }
    
    /**
     * 存放address至本地
     * @param address
     */
    public void setAddress(String address) {
        try {
            address = encrypt(address);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("address", address);
            editor.commit();
        } catch (Exception e) {
            L.e("address信息失败" + e.toString());
        }
    }

    /**
     * 存放username至本地
     * @param username
     */
    public void setUserName(String username) {
        try {
            username = encrypt(username);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("username", username);
            editor.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }

    }

    /**
     * 存放userpic至本地
     * @param userPic
     */
    public void setUserPic(String userPic) {
        try {
            userPic = encrypt(userPic);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("userpic", userPic);
            editor.commit();
        } catch (Exception e) {
            L.e("保存用户头像地址失败" + e.toString());
        }

    }

    /**
     * 从SP中获取头像地址
     * @return
     */
    public String getUserPic() {
        try {
            // An absent key yields "", which skips decryption and is returned as is, so values
            // that were never stored read as "".
            String userPic = sharedPreferences.getString("userpic", "");
            if (!userPic.equals("")) {
                // decrypt reports undecodable or undecryptable text as null rather than throwing,
                // so this getter can return null; the catch handles other exceptions, such as a
                // ClassCastException when the key holds a non-string value.
                userPic = decrypt(userPic);
                return userPic;
            }
            return userPic;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从SP中获取token
     * @return
     */
    public String getToken() {
        try {
            String token = sharedPreferences.getString("token", "");
            if (!token.equals("")) {
                token = decrypt(token);
                return token;
            }
            return token;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从SP中获取userid
     * @return
     */
    public String getUserid() {
        try {
            String userid = sharedPreferences.getString("userid", "");
            if (!userid.equals("")) {
                userid = decrypt(userid);
                return userid;
            }
            return userid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从SP中获取address
     * @return
     */
    public String getAddress() {
        try {
            String address = sharedPreferences.getString("address", "");
            if (!address.equals("")) {
                address = decrypt(address);
                return address;
            }
            return address;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从SP中获取username
     * @return
     */
    public String getUserName() {
        try {
            String username = sharedPreferences.getString("username", "");
            if (!username.equals("")) {
                username =decrypt(username);
                return username;
            }
            return username;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * encrypt and decrypt both build their cipher from these two constants, so stored values can
     * be read back only while both stay unchanged; CBC needs a 16-byte IV, and AES needs a 16, 24
     * or 32 byte key.
     */
    private final String IV_PARAMETER = "YOUR_AES_IV_16BY";
    private final String KEY = "YOUR_AES_KEY_16B";

    /**
     * 加密方式
     * @param content
     * @return
     * @throws Exception
     */
    private String encrypt(String content) throws Exception {
        // A new Cipher is created on every call, so encrypt and decrypt share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec2 = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec2, iv);
        // PKCS5 padding rounds the UTF-8 bytes up to the next 16-byte block and always adds at
        // least one byte: a 3-byte value becomes 16 bytes, and a 16-byte value becomes 32.
        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
        // Base64.DEFAULT adds newlines (every 76 characters and at the end), and removing tabs, CR
        // and LF stores a single line; for example, 16 cipher bytes become 24 characters ending in
        // "==".
        return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll(
                "\t|\r|\n|", "");
    }

    /**
     * 解密方式
     * @param content
     * @return
     * @throws Exception
     */
    private String decrypt(String content) throws Exception {
        try {
            byte[] raw = KEY.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // The decoder does not need the line breaks that encrypt removed, so the single-line
            // text decodes to the same bytes.
            byte[] encrypted1 = Base64.decode(content, Base64.DEFAULT);
            // doFinal checks and strips the PKCS5 padding, and data made with another key or IV
            // usually throws here.
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, "utf-8");
        } catch (Exception exception) {
        }
        // Reached only when a step above threw; the throws clause aside, every failure comes back
        // as null, not as an exception.
        return null;
    }

}
