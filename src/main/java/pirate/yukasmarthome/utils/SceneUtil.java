package pirate.yukasmarthome.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eltezo.zllctl.SenceData;
import com.eltezo.zllctl.SenceInfo;

import java.util.List;

import pirate.yukasmarthome.R;

public class SceneUtil {

    public static boolean isLinkDeviceGeneratedScene(@NonNull SenceInfo senceInfo) {
        return senceInfo.getSenceName().startsWith("l_");
    }

    /**
     * 获取场景控制数据
     */
    public static String getSceneDataDiscription(SenceData senceData) {

        StringBuilder result=new StringBuilder();
        if (senceData.getData1() == 0) {
            result.append("关");
        } else if (senceData.getData1() == 1) {
            result.append("开");
        } else if (senceData.getData1() == 2) {
            result.append("停");
        }
        switch (senceData.getDeviceId()) {
            case 0x0101:
            case 0x0102:
            case 0x0220:
            case 0x0105:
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

        return SceneUtil.getSceneById(newScene.getSenceId(),sceneInfoList)==null;
    }


    public static String getDisplayName(String name)
    {
        String result=name;
        if(!TextUtils.isEmpty(result))
        {
            int index=result.indexOf("_");
            if(index>=0)
            {
                result=result.substring(index+1);
            }
        }
        return result;
    }

    public static String getSceneNameByPic(String  displayName,int picId)
    {
        int sceneType=0;
        if(picId==R.mipmap.ic_scene_other)
        {
            sceneType=0;
        }else if(picId==R.mipmap.ic_scene_backhome)
        {
            sceneType=3;
        }else if(picId==R.mipmap.ic_scene_guest)
        {
            sceneType=8;
        }else if(picId==R.mipmap.ic_scene_dinner)
        {
            sceneType=7;
        }else if(picId==R.mipmap.ic_scene_party)
        {
            sceneType=11;
        }else if(picId==R.mipmap.ic_scene_roman)
        {
            sceneType=10;
        }else if(picId==R.mipmap.ic_scene_leave_home)
        {
            sceneType=4;
        }else if(picId==R.mipmap.ic_scene_bath)
        {
            sceneType=9;
        }else if(picId==R.mipmap.ic_scene_all_on)
        {
            sceneType=1;
        }else if(picId==R.mipmap.ic_scene_all_off)
        {
            sceneType=2;
        }else if(picId==R.mipmap.ic_scene_rest)
        {
            sceneType=6;
        }else if(picId==R.mipmap.ic_scene_entertainment)
        {
            sceneType=5;
        }else if(picId==R.mipmap.ic_scene_sport)
        {
            sceneType=12;
        }
		return String.valueOf(sceneType)+"_"+displayName;
    }
    
    public static int getScenePicByName(String  fullName)
    {
        return getScenePicByType(getSceneTypeByName(fullName));
    }
    
    public static int getSceneTypeByName(String  fullName)
    {
    	
    	int sceneType=0;
   	  	if (!TextUtils.isEmpty(fullName) && fullName.indexOf("_") > 0) {  
   	  		String[] array = fullName.split("_");  
   	  		if(array!=null&&array.length>=2)
   	  		{
   	  			try {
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
    	  int picId=R.mipmap.ic_scene_other;
   	  if(sceneType==1)
         {
          picId=R.mipmap.ic_scene_all_on;
         }else if(sceneType==2)
         {
          picId=R.mipmap.ic_scene_all_off;
         }else if(sceneType==3)
         {
          picId=R.mipmap.ic_scene_backhome;
         }else if(sceneType==4)
         {
          picId=R.mipmap.ic_scene_leave_home;
         }else if(sceneType==5)
         {
          picId=R.mipmap.ic_scene_entertainment;
         }else if(sceneType==6)
         {
          picId=R.mipmap.ic_scene_rest;
         }else if(sceneType==7)
         {
          picId=R.mipmap.ic_scene_dinner;
         }else if(sceneType==8)
         {
          picId=R.mipmap.ic_scene_guest;
         }else if(sceneType==9)
         {
          picId=R.mipmap.ic_scene_bath;
         }else if(sceneType==10)
         {
          picId=R.mipmap.ic_scene_roman;
         }else if(sceneType==11)
         {
          picId=R.mipmap.ic_scene_party;
         }else if(sceneType==12)
         {
          picId=R.mipmap.ic_scene_sport;
         }
             return picId;
    }
}
