/*
 * Static helpers for an Android slots game: bitmap loading that shrinks images under memory
 * pressure, raw text reading, sound playback through a caller's MediaPlayer, and small coin, level
 * and bet calculations. The methods share no state, and each one opens its own stream.
 */
package com.evnerex.slots.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CoreLib {
    public CoreLib() {
    }

    /**
     * Returns null if the asset can't be opened. When the full-size decode runs out of memory, it
     * reopens the asset with inSampleSize 2, so a 1024x768 image comes back as 512x384.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;

        try {
            InputStream istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        } catch (java.lang.OutOfMemoryError e) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(assetManager.open(strName), null, options);
            }catch (IOException ex){
                ex.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Reads one byte at a time and decodes with the platform default charset. An IOException stops
     * the read silently and returns the text read so far.
     */
    public static String readTxt(Context c, int resId) {
        InputStream inputStream = c.getResources().openRawResource(resId);
        System.out.println(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int ctr;
        try {
            ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * reset lets a player that has already played take a new source. prepare is synchronous, so
     * start only runs on a ready file. An IOException leaves the sound unplayed without notice.
     */
    public static void playSound(String pathSound, MediaPlayer player, Context context) {
        try {
            player.reset();
            AssetFileDescriptor afd = context.getAssets().openFd("sounds/" + pathSound);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
        } catch (IOException ex) {
        }
    }

    public static boolean equals(ArrayList<Integer> target, ArrayList<ArrayList<Integer>> arr) {
        for (int i = 0; i < arr.size(); i++) {
            if (target.equals(arr.get(i)))
                return true;
        }
        return false;
    }

    public int getEx(final int level) {
        return 200 * level;
    }

    /**
     * 充值格式化
     */
    public static String formatCoins(String coins) {
        // Adds one separator for strings of 4 to 6 characters, so "12345" becomes "12,345".
        // Strings of any other length are returned unchanged.
        if (coins.length() == 4) {
            coins = new StringBuffer(coins).insert(1, ",").toString();
        }
        else if (coins.length() == 5) {
            coins = new StringBuffer(coins).insert(2, ",").toString();
        }
        else if (coins.length() == 6) {
            coins = new StringBuffer(coins).insert(3, ",").toString();
        }
        return coins;
    }

    /**
     * 等级所需钱
     */
    public static int getMaxEx(int level) {
        // Equals 75*level*(level+1)/2: level 3 gives 75+150+225 = 450, and a level of 0 or below
        // gives 0.
        int t = 0;
        for (int i = 0; i < level; i++) {
            t += (i + 1)*15*5;
        }
        return t;
    }

    /**
     * 计算线和倍率乘积
     */
    public static int[] max(int line, int mu, int yourcoins) {
        int[] max = {1, 1};
        int to = 0;
        for (int i = line; i > 0; i--) {
            for (int j = mu; j > 0; j--) {
                int t = i*j;
                if (t > to && t <= yourcoins) {
                    to = t;
                }
            }
        }
        // With no affordable product, to stays 0, which line divides, so the result is {line, 0}.
        // {1, 1} is returned only when line is 0 or less.
        for (int i = line; i > 0; i--) {
            if (to%i == 0) {
                return new int[]{i, to/i};
            }
        }
        return max;
    }

    /**
     * Decodes a raw resource image, downsampled by a power of 2 towards the given size.
     */
    public static Bitmap decodeFile(int img, Context context, int max_scale) {
        Bitmap bitmap = null;

        try {
            final int REQUIRED_SIZE = max_scale;

            InputStream is = context.getResources().openRawResource(img);

            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This bounds-only pass reads the dimensions without allocating pixels. The consumed
            // stream is then reopened for the real decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);
            is.close();

            //find the correct scale value. It should be a power of 2.
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale_tmp = 1;
            // Halves the size while both halved sides stay at least max_scale. For example,
            // 1000x600 with 200 goes to 500x300 at scale 2, then stops because 150 < 200.
            while (true) {
                if ((width_tmp / 2 < REQUIRED_SIZE) || (height_tmp / 2 < REQUIRED_SIZE)) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale_tmp *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale_tmp;
            is = context.getResources().openRawResource(img);

            bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(is, null, o2);
                is.close();
            } catch (Throwable e) {
                System.gc();
            }

        } catch (Throwable e) {
            System.gc();
            bitmap = null;
        }

        return bitmap;

    }
}
