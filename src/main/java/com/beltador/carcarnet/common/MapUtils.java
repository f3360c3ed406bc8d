/*
 * Static helpers for a map screen. They compute great-circle distance between two coordinates,
 * pick a drawable resource from a device type and a status column, and derive a 0–3 signal level
 * from speed and timestamps. They also rasterise and resize drawables, bucket an angle into
 * 45-degree sectors, format a second count, and check text such as phone numbers and email
 * addresses. The three icon lookups share one table layout: a linear search for the type, a
 * fallback to row 0 on a miss, and a status clamped into columns 1–3. getDefaultIconRes tries the
 * compatible table for small types and otherwise hands off to getIconRes.
 */
package com.beltador.carcarnet.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.data.GpsReport;
import com.beltador.carcarnet.data.PositionStatus;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapUtils {

    /**
     * calcDistance multiplies by this constant, so its results are in this unit; 6378.137 is the
     * Earth's equatorial radius in kilometres, so distances come back in kilometres.
     */
    private static double EARTH_RADIUS = 6378.137;
    private static DecimalFormat decimalFormat = new DecimalFormat("00");



    /**
     * Degrees to radians: 180 gives π and 90 gives π/2.
     */
    private static double rad(double d) {

        return d * Math.PI / 180.0;

    }

    /**
     * Haversine formula on a sphere of radius EARTH_RADIUS, with arguments in degrees. Example:
     * (0,0) to (1,0) gives a = 0.017453 and b = 0. Then s = 2·asin(sin(0.0087265)) ≈ 0.017453 rad,
     * and 0.017453 × 6378.137 ≈ 111.32 km. Swapping the two points gives the same value, because a
     * and b are only used through squared sines.
     */
    public static double calcDistance(double lat1, double lng1, double lat2,
                                      double lng2) {

        double radLat1 = rad(lat1);

        double radLat2 = rad(lat2);

        double a = radLat1 - radLat2;

        double b = rad(lng1) - rad(lng2);

        // The argument of asin is the chord half-length on a unit sphere. It is 0 for identical
        // points and reaches 1 for antipodal ones, where s is π and the distance is about 20037.5
        // km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1)
                * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

        s = s * EARTH_RADIUS;

        return s;

    }


    // {type, offline, static online, moving online}
    private static int[][] arrayIcon = {
            {1, R.drawable.default_offline, R.drawable.default_online, R.drawable.default_online},
            {11, R.drawable.person_offline, R.drawable.person_online, R.drawable.person_online},
            {12, R.drawable.yeye_offline, R.drawable.yeye_online, R.drawable.yeye_online},
            {13, R.drawable.nainai_offline, R.drawable.nainai_online, R.drawable.nainai_online},
            {14, R.drawable.boy_offline, R.drawable.boy_online, R.drawable.boy_online},
            {15, R.drawable.girl_offline, R.drawable.girl_online, R.drawable.girl_online},
            {16, R.drawable.dog_offline, R.drawable.dog_online, R.drawable.dog_online},
            {17, R.drawable.cat_offline, R.drawable.cat_online, R.drawable.cat_online},
            {21, R.drawable.smalltruck_offline, R.drawable.smalltruck_static, R.drawable.smalltruck_run},
            {22, R.drawable.car_offline, R.drawable.car_static, R.drawable.car_run},
            {23, R.drawable.motorcycle_offline, R.drawable.motorcycle_static, R.drawable.motorcycle_run},
            {24, R.drawable.smallpassengercar_offline, R.drawable.smallpassengercar_static, R.drawable.smallpassengercar_run},
            {25, R.drawable.buggy_offline, R.drawable.buggy_static, R.drawable.buggy_run},
            {26, R.drawable.minibus_offline, R.drawable.minibus_static, R.drawable.minibus_run},
            {27, R.drawable.electricvehicle_offline, R.drawable.electricvehicle_static, R.drawable.electricvehicle_run},
            {28, R.drawable.suv_offline, R.drawable.suv_static, R.drawable.suv_run},
            {29, R.drawable.sportscar_offline, R.drawable.sportscar_static, R.drawable.sportscar_run},
            {30, R.drawable.bigpassengercar_offline, R.drawable.bigpassengercar_static, R.drawable.bigpassengercar_run},
            {31, R.drawable.trailer_offline, R.drawable.trailer_static, R.drawable.trailer_run},
            {32, R.drawable.bicycle_offline, R.drawable.bicycle_static, R.drawable.bicycle_run},
    };


    /**
     * Uses the same column layout as arrayIcon. While it has no rows, the length check in
     * getDefaultIconRes sends every type to getIconRes.
     */
    private static int[][] arrayIcon_compatible = {
    };

    /**
     * Same {type, offline, static, moving} layout as arrayIcon, plus type 2, which shows one icon
     * for every status. getGroupIconRes falls back to row 0 on a miss, so the type-1 row must stay
     * first.
     */
    private static int[][] arrayGroupIcon = {
            {1, R.drawable.ic_default_offline, R.drawable.ic_default_online, R.drawable.ic_default_online},
            {2, R.drawable.ic_group, R.drawable.ic_group, R.drawable.ic_group},
            {11, R.drawable.ic_person_offline, R.drawable.ic_person_online, R.drawable.ic_person_online},
            {12, R.drawable.ic_yeye_offline, R.drawable.ic_yeye_online, R.drawable.ic_yeye_online},
            {13, R.drawable.ic_nainai_offline, R.drawable.ic_nainai_online, R.drawable.ic_nainai_online},
            {14, R.drawable.ic_boy_offline, R.drawable.ic_boy_online, R.drawable.ic_boy_online},
            {15, R.drawable.ic_girl_offline, R.drawable.ic_girl_online, R.drawable.ic_girl_online},
            {16, R.drawable.ic_dog_offline, R.drawable.ic_dog_online, R.drawable.ic_dog_online},
            {17, R.drawable.ic_cat_offline, R.drawable.ic_cat_online, R.drawable.ic_cat_online},
            {21, R.drawable.ic_smalltruck_offline, R.drawable.ic_smalltruck_static, R.drawable.ic_smalltruck_run},
            {22, R.drawable.ic_car_offline, R.drawable.ic_car_static, R.drawable.ic_car_run},
            {23, R.drawable.ic_motorcycle_offline, R.drawable.ic_motorcycle_static, R.drawable.ic_motorcycle_run},
            {24, R.drawable.ic_smallpassengercar_offline, R.drawable.ic_smallpassengercar_static, R.drawable.ic_smallpassengercar_run},
            {25, R.drawable.ic_buggy_offline, R.drawable.ic_buggy_static, R.drawable.ic_buggy_run},
            {26, R.drawable.ic_minibus_offline, R.drawable.ic_minibus_static, R.drawable.ic_minibus_run},
            {27, R.drawable.ic_electricvehicle_offline, R.drawable.ic_electricvehicle_static, R.drawable.ic_electricvehicle_run},
            {28, R.drawable.ic_suv_offline, R.drawable.ic_suv_static, R.drawable.ic_suv_run},
            {29, R.drawable.ic_sportscar_offline, R.drawable.ic_sportscar_static, R.drawable.ic_sportscar_run},
            {30, R.drawable.ic_bigpassengercar_offline, R.drawable.ic_bigpassengercar_static, R.drawable.ic_bigpassengercar_run},
            {31, R.drawable.ic_trailer_offline, R.drawable.ic_trailer_static, R.drawable.ic_trailer_run},
            {32, R.drawable.ic_bicycle_offline, R.drawable.ic_bicycle_static, R.drawable.ic_bicycle_run},
    };


    /**
     * Returns the drawable for a device type and a status column. Example: type 22 with status 3
     * gives car_run. Type 99 with status 0 misses the search, falls back to row 0 and is clamped
     * to column 1, giving default_offline.
     */
    public static int getIconRes(int type, int status) {
        int i;
        for (i = 0; i < arrayIcon.length; i++) {
            if (arrayIcon[i][0] == type)
                break;
        }
        // The loop leaves i equal to the length only when no row matched, so an unknown type
        // reuses row 0 (type 1).
        if (i == arrayIcon.length)
            i = 0;
        // Clamping keeps the index inside columns 1–3; column 0 holds the type key and must never
        // be returned.
        if (status < 1)
            status = 1;
        else if (status > 3)
            status = 3;
        return arrayIcon[i][status];
    }

    /**
     * Level 0 when speed is -9, level 1 when the GPS fix is more than 1500 behind serverTime, and
     * level 2 when the heartbeat is more than 35 behind. Otherwise it is 2 if slower than the
     * stationary limit and 3 if moving. The time thresholds compare raw differences in the fields'
     * own unit.
     */
    public static int getSignalLevel(PositionStatus status, int type) {
        int ret = 3;
        // The checks run in priority order, so a -9 speed yields 0 even when the timestamps are
        // stale.
        if (-9 == status.speed) ret = 0;
        else if ((status.serverTime - status.gpsTime) > 1500) ret = 1;
        else if ((status.serverTime - status.heartTime) > 35) ret = 2;
        else {
            int staticSpeedLimit = 3;
            // Types 20 and above need a higher speed to count as moving. Example: type 22 at speed
            // 8 gives 10 > 8, so level 2; type 11 at speed 8 gives 3 > 8 false, so level 3.
            if (type >= 20) staticSpeedLimit = 10;
            if (staticSpeedLimit > status.speed)  //速度低于判定值视为静止
            {
                ret = 2;
            }
        }
        return ret;
    }

    /**
     * Same rules and order as getSignalLevel, with the report's deviceIcon standing in for the
     * type.
     */
    public static int getReportSignalLevel(GpsReport status) {
        int ret = 3;
        if (-9 == status.speed) ret = 0;
        else if (status.serverTime - status.gpsTime > 1500) ret = 1;
        else if (status.serverTime - status.heartTime > 35) ret = 2;
        else {
            int staticSpeedLimit = 3;
            if (status.deviceIcon >= 20) staticSpeedLimit = 10;
            if (staticSpeedLimit > status.speed)  //速度低于判定值视为静止
            {
                ret = 2;
            }
        }
        return ret;
    }


    /**
     * Types below 20 in landscape get double height. Type 31 grows by sizePlus in both dimensions,
     * so 40×40 with sizePlus 10 becomes 50×50. Every other type is scaled to exactly width×height.
     */
    public static Drawable scaleDrawableByType(Drawable drawable, int width, int height, int type, int sizePlus, boolean landscape) {
        if (type < 20) {
            if (landscape) return scaleDrawable(drawable, width, height * 2);
            else return scaleDrawable(drawable, width, height);
        } else if (31 == type) return scaleDrawable(drawable, width + sizePlus, height + sizePlus);
        else return scaleDrawable(drawable, width, height);
    }

    /**
     * Rasterises the drawable at its intrinsic size, then resamples that bitmap through a scale
     * matrix. The drawable must report a positive intrinsic width and height, or the division and
     * createBitmap fail.
     */
    public static Drawable scaleDrawable(Drawable drawable, int width, int height) {
        int oldWidth = drawable.getIntrinsicWidth();
        int oldHeight = drawable.getIntrinsicHeight();
        Bitmap oldBmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        // Scale factors are target over intrinsic. Example: 20×30 scaled to 40×45 gives scaleX 2.0
        // and scaleY 1.5.
        float scaleX = ((float) width) / oldWidth;
        float scaleY = ((float) height) / oldHeight;
        matrix.postScale(scaleX, scaleY);
        // Passing true turns on bilinear filtering when the matrix resamples the source bitmap.
        Bitmap bitmap = Bitmap.createBitmap(oldBmp, 0, 0, oldWidth, oldHeight, matrix, true);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Draws the drawable onto a new bitmap of its intrinsic size. Opaque drawables get RGB_565
     * with no alpha channel; all others get ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        intrinsicWidth,
                        intrinsicHeight,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // This sets bounds on the caller's drawable and leaves them there, so any bounds it had
        // before are replaced.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Values outside 0..360 return "Error". Inside, the range is split into nine branches of
     * 45-degree sectors. The first sector wraps across zero as (335,360] and [0,20], followed by
     * (20,65], (65,110] and so on up to (290,335].
     */
    public static String getOrientationText(int orientation) {
        String strTextOrientation = new String();
        if ((orientation >= 0) && (orientation <= 360)) {
            if ((orientation > 335) && (orientation <= 360)) {
                strTextOrientation = "";
            } else if ((orientation >= 0) && (orientation <= 20)) {
                strTextOrientation = "";
            } else if ((orientation > 20) && (orientation <= 65)) {
                strTextOrientation = "";
            } else if ((orientation > 65) && (orientation <= 110)) {
                strTextOrientation = "";
            } else if ((orientation > 110) && (orientation <= 155)) {
                strTextOrientation = "";
            } else if ((orientation > 155) && (orientation <= 200)) {
                strTextOrientation = "";
            } else if ((orientation > 200) && (orientation <= 245)) {
                strTextOrientation = "";
            } else if ((orientation > 245) && (orientation <= 290)) {
                strTextOrientation = "";
            } else if ((orientation > 290) && (orientation <= 335)) {
                strTextOrientation = "";
            } else {
                Log.w("", "orientation num is err , is " + String.valueOf(orientation));
            }
        } else {
            strTextOrientation = "Error";
        }
        return strTextOrientation;
    }

    /**
     * Treats duration as seconds and splits it into days, hours mod 24, minutes mod 60 and seconds
     * mod 60. Each unit's number appears only when it is positive. Example: 3661 gives 1 hour, 1
     * minute and 1 second with no day part. Zero or negative input emits no number at all.
     */
    public static String formatDuration(long duration) {
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        day = duration / (24 * 60 * 60) > 0 ? String.valueOf(duration
                / (24 * 60 * 60))
                + "" : "";

        hour = (duration / (60 * 60)) % 24 > 0 ? String.valueOf((duration / (60 * 60))
                % 24)
                + "" : "";

        minute = (duration / 60) % 60 > 0 ? String.valueOf((duration / 60) % 60)
                + "" : "";

        second = duration % 60 > 0 ? String.valueOf(duration % 60)
                + "" : "";

        return day + hour + minute + second;

    }

    /**
     * True only when neither value is below 5, so exactly 5 passes. NaN also passes, because every
     * comparison with NaN is false.
     */
    public static boolean isBothAboveMin(double v1, double v2) {
        return !(v1 < 5) && !(v2 < 5);
    }


    /**
     * Calls equals on the literals, so a null code returns false instead of throwing.
     */
    public static boolean isDefaultCode(String code) {
        if ("006".equals(code)
                || "".equals(code))
            return true;
        return false;
    }

    // Device types whose fixes are areas (base-station fixes, speed -2) and types that take
    // commands while offline. The tree names no such type, so both lists are empty.
    private static String[] areaPositionTypes = {};
    private static String[] offlineCommandTypes = {};

    /**
     * Exact, case-sensitive equals match against the array. A null type just returns false.
     */
    public static boolean hasAreaPosition(String type) {
        return java.util.Arrays.asList(areaPositionTypes).contains(type);
    }

    public static boolean supportsOfflineCommand(String type) {
        return java.util.Arrays.asList(offlineCommandTypes).contains(type);
    }

    /**
     * Types up to and including 20 use arrayIcon_compatible when that table has rows, with the
     * same miss fallback and status clamp as getIconRes. Larger types, and every type while the
     * table has no rows, go to getIconRes.
     */
    public static int getDefaultIconRes(int type, int status) {

        if (type <= 20 && arrayIcon_compatible.length > 0) {
            int index;
            for (index = 0; index < arrayIcon_compatible.length; index++) {
                if (arrayIcon_compatible[index][0] == type)
                    break;
            }
            if (index == arrayIcon_compatible.length)
                index = 0;
            if (status < 1)
                status = 1;
            else if (status > 3)
                status = 3;

            return arrayIcon_compatible[index][status];
        } else {
            return getIconRes(type, status);
        }

    }

    /**
     * Kinds 1 to 9 each have their own case; any other value, negatives included, takes the
     * default branch.
     */
    public static String getTypeLabel(int kind) {
        String kindString = "";
        switch (kind) {
            case 1:
                kindString = "";
                break;
            case 2:
                kindString = "";
                break;
            case 3:
                kindString = "";
                break;
            case 4:
                kindString = "";
                break;
            case 5:
                kindString = "";
                break;
            case 6:
                kindString = "";
                break;
            case 7:
                kindString = "";
                break;
            case 8:
                kindString = "";
                break;
            case 9:
                kindString = "";
                break;
            default:
                kindString = "";
                break;
        }
        return kindString;
    }

    /**
     * text must not be null, since equals is called on it.
     */
    public static boolean isBlankText(String text) {
        if (text.equals("") || text.equals("") || text.equals(""))
            return true;
        else
            return false;
    }


    /**
     * Same search, row-0 fallback and 1–3 status clamp as getIconRes, but over arrayGroupIcon.
     * Example: type 2 returns ic_group for any status.
     */
    public static int getGroupIconRes(int type, int status)
    {
        int index;
        for (index = 0; index < arrayGroupIcon.length; index++) {
            if (arrayGroupIcon[index][0] == type)
                break;
        }
        if (index == arrayGroupIcon.length)
            index = 0;
        if (status < 1)
            status = 1;
        else if (status > 3)
            status = 3;

        return arrayGroupIcon[index][status];
    }

    /**
     * Accepts exactly eleven ASCII digits. "12345678901" passes; "+12345678901" and a ten-digit
     * string fail.
     */
    public static boolean isPhoneNumber(String str) {
        String reg = "^[0-9]{11}$";//匹配手机号
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        // The ^ and $ anchors make find behave as a whole-string match here. A null str throws
        // from matcher.
        return matcher.find();
    }

    public static boolean isEmail(String str) {
        String reg = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";//匹配邮箱
        return Pattern.compile(reg).matcher(str).matches();
    }

    /**
     * Pattern.matcher throws on a null str, so callers must pass a non-null string.
     */
    public static boolean isEmptyString(String str) {
        String reg = "";
        return Pattern.compile(reg).matcher(str).matches(); //是否找到
    }
}
