/*
 * Helpers for scenes: finding one by id, describing one device action, and encoding a scene's
 * picture into its name. A full scene name is a type number, an underscore and the display name.
 * getSceneNameByPic builds it from the chosen picture, getSceneTypeByName and getScenePicByType
 * read the picture back, and getDisplayName strips the prefix for showing.
 */
package pirate.yukasmarthome.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eltezo.zllctl.SenceData;
import com.eltezo.zllctl.SenceInfo;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.model.constants.Constant;

public class SceneUtil {

    public static boolean isLinkDeviceGeneratedScene(@NonNull SenceInfo senceInfo) {
        // Only the "l_" prefix is checked. Such names have a non-numeric prefix, so
        // getSceneTypeByName gives them the default type.
        return senceInfo.getSenceName().startsWith("l_");
    }

    /**
     * 获取场景控制数据
     */
    public static String getSceneDataDiscription(SenceData senceData) {

        StringBuilder result=new StringBuilder();
        // data1 picks the verb: off, on or stop. Any other value adds nothing, so the text may be
        // empty.
        if (senceData.getData1() == Constant.DEVICE_STATE_OFF) {
            result.append("关");
        } else if (senceData.getData1() == Constant.DEVICE_STATE_ON) {
            result.append("开");
        } else if (senceData.getData1() == Constant.DEVICE_STATE_STOP) {
            result.append("停");
        }
        switch (senceData.getDeviceId()) {
            case Constant.DEVICE_ID_DIMMER_LIGHT:
            case Constant.DEVICE_ID_RGB_LIGHT:
            case Constant.DEVICE_ID_COLOR_TEMPERATURE:
            case Constant.DEVICE_ID_COLOR_LIGHT:
                // Only the four light types add brightness. Masking with 0xFF keeps the low 8
                // bits, so a byte of -56 is shown as 200.
                result.append("， 亮度：").append(senceData.getData2() & 0xFF);
            default:
                break;
        }
        return result.toString();
    }

    /**
     * 根据场景id获取场景实体
     */
    public static SenceInfo getSceneById(int id, List<SenceInfo> sceneInfoList) {

        // Returns the first scene with the id, or null when none matches.
        for (SenceInfo senceInfo : sceneInfoList) {
            if (senceInfo.getSenceId() == id) {
                return senceInfo;
            }
        }
        return null;
    }

    /**
     * 判断场景是否是新场景
     */
    public static boolean isNewScene(SenceInfo newScene, List<SenceInfo> sceneInfoList) {

        // Only the scene id is compared.
        return SceneUtil.getSceneById(newScene.getSenceId(),sceneInfoList)==null;
    }


    public static String getDisplayName(String name)
    {
        String result=name;
        // Null or empty names are returned unchanged.
        if(!TextUtils.isEmpty(result))
        {
            int index=result.indexOf("_");
            if(index>=0)
            {
                // Drops everything up to and including the first underscore: "5_My_scene" becomes
                // "My_scene", and a name with no underscore is unchanged.
                result=result.substring(index+1);
            }
        }
        return result;
    }

    public static String getSceneNameByPic(String  displayName,int picId)
    {
        // Unknown picture ids keep the default type. The picture-to-type pairs here match those in
        // getScenePicByType, so a name built here maps back to its picture.
        int sceneType=Constant.SCENE_TYPE_OTHER0;
        if(picId==R.mipmap.ic_scene_other)
        {
            sceneType=Constant.SCENE_TYPE_OTHER0;
        }else if(picId==R.mipmap.ic_scene_backhome)
        {
            sceneType=Constant.SCENE_TYPE_BACKHOME3;
        }else if(picId==R.mipmap.ic_scene_guest)
        {
            sceneType=Constant.SCENE_TYPE_GUEST8;
        }else if(picId==R.mipmap.ic_scene_dinner)
        {
            sceneType=Constant.SCENE_TYPE_DINNER7;
        }else if(picId==R.mipmap.ic_scene_party)
        {
            sceneType=Constant.SCENE_TYPE_PARTY11;
        }else if(picId==R.mipmap.ic_scene_roman)
        {
            sceneType=Constant.SCENE_TYPE_ROMAN10;
        }else if(picId==R.mipmap.ic_scene_leave_home)
        {
            sceneType=Constant.SCENE_TYPE_LEAVEHOME4;
        }else if(picId==R.mipmap.ic_scene_bath)
        {
            sceneType=Constant.SCENE_TYPE_BATH9;
        }else if(picId==R.mipmap.ic_scene_all_on)
        {
            sceneType=Constant.SCENE_TYPE_ALLON1;
        }else if(picId==R.mipmap.ic_scene_all_off)
        {
            sceneType=Constant.SCENE_TYPE_ALLOFF2;
        }else if(picId==R.mipmap.ic_scene_rest)
        {
            sceneType=Constant.SCENE_TYPE_REST6;
        }else if(picId==R.mipmap.ic_scene_entertainment)
        {
            sceneType=Constant.SCENE_TYPE_ENTERTAINMENT5;
        }else if(picId==R.mipmap.ic_scene_sport)
        {
            sceneType=Constant.SCENE_TYPE_SPORT12;
        }
		// Example: if sceneType is 5 and the display name is "abc", the result is "5_abc".
		return String.valueOf(sceneType)+"_"+displayName;
    }
    
    public static int getScenePicByName(String  fullName)
    {
        // Any name whose type cannot be read gets the default picture.
        return getScenePicByType(getSceneTypeByName(fullName));
    }
    
    public static int getSceneTypeByName(String  fullName)
    {
    	
    	int sceneType=Constant.SCENE_TYPE_OTHER0;
   	  	// indexOf greater than 0 requires at least one character before the underscore, so "_abc"
   	  	// keeps the default type.
   	  	if (!TextUtils.isEmpty(fullName) && fullName.indexOf("_") > 0) {  
   	  		String[] array = fullName.split("_");  
   	  		// split drops trailing empty parts, so "5_" gives one part and the default type, while
   	  		// "5_a_b" uses only "5".
   	  		if(array!=null&&array.length>=2)
   	  		{
   	  			try {
					// Example: "5_abc" gives 5. No range check is made, so a number that matches
					// no constant is still returned, and getScenePicByType turns it into the
					// default picture.
					sceneType=Integer.valueOf(array[0]);
				} catch (Exception e) {
					// 前缀不是数字时保留默认类型
				}
   	  			
   	  		}
		}
   	    return sceneType;
    	
    }
    
    public static int getScenePicByType(int sceneType)
    {
    	  // Types that match no constant, including the default type, give the generic picture.
    	  int picId=R.mipmap.ic_scene_other;
   	  if(sceneType==Constant.SCENE_TYPE_ALLON1)
         {
          picId=R.mipmap.ic_scene_all_on;
         }else if(sceneType==Constant.SCENE_TYPE_ALLOFF2)
         {
          picId=R.mipmap.ic_scene_all_off;
         }else if(sceneType==Constant.SCENE_TYPE_BACKHOME3)
         {
          picId=R.mipmap.ic_scene_backhome;
         }else if(sceneType==Constant.SCENE_TYPE_LEAVEHOME4)
         {
          picId=R.mipmap.ic_scene_leave_home;
         }else if(sceneType==Constant.SCENE_TYPE_ENTERTAINMENT5)
         {
          picId=R.mipmap.ic_scene_entertainment;
         }else if(sceneType==Constant.SCENE_TYPE_REST6)
         {
          picId=R.mipmap.ic_scene_rest;
         }else if(sceneType==Constant.SCENE_TYPE_DINNER7)
         {
          picId=R.mipmap.ic_scene_dinner;
         }else if(sceneType==Constant.SCENE_TYPE_GUEST8)
         {
          picId=R.mipmap.ic_scene_guest;
         }else if(sceneType==Constant.SCENE_TYPE_BATH9)
         {
          picId=R.mipmap.ic_scene_bath;
         }else if(sceneType==Constant.SCENE_TYPE_ROMAN10)
         {
          picId=R.mipmap.ic_scene_roman;
         }else if(sceneType==Constant.SCENE_TYPE_PARTY11)
         {
          picId=R.mipmap.ic_scene_party;
         }else if(sceneType==Constant.SCENE_TYPE_SPORT12)
         {
          picId=R.mipmap.ic_scene_sport;
         }
             return picId;
    }
}
