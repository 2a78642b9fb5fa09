/*
 * Finds the entrance entity for a type in the stored list, or in built-in defaults when no list is
 * stored. It fills default icons and text into types 2 and 3 when their fields are incomplete. A
 * stored but empty list yields null rather than the defaults.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.os.AppContext;
import com.melrevik.util.AppSettings2;

import java.util.ArrayList;
import java.util.List;

public class XqEntranceProvider {

    public static XQEntranceEntity getEntrance(int type){
        List<XQEntranceEntity> entrances = AppSettings2.getXqEntrances();
        if(entrances == null){
            entrances = createDefaultEntrances();
        }
        // The first non-null entry of the requested type is returned and changed in place. Types
        // other than 2 and 3 come back unchanged, and null means no entry matched.
        for(XQEntranceEntity entrance : entrances){
            if(entrance == null || entrance.getType() != type){
                continue;
            }
            if(type == 2){//中间入口 content内容为空时，显示默认
                // Type 2 needs both an icon and non-empty content; if either is missing, both are
                // replaced, so a set icon is lost when the content is empty.
                if(!TextUtils.isEmpty(entrance.getIcon()) &&
                    entrance.getContent() != null && !entrance.getContent().isEmpty()){

                }else{
                    //中间内容，如果content='' 那么显示默认图片icon，content显示默认值
                    entrance.setIcon("res:///2130838162");
                    List<String > content = new ArrayList<>();
                    content.add(AppContext.getContext().getResources().getString(R.string.xq_middle_title_def));
                    entrance.setContent(content);

                }
            }else if(type == 3){//icon为空时，展示默认
                // Both icons must be non-empty; if either field is empty, both are reset to the
                // fixed resource URIs.
                if(!TextUtils.isEmpty(entrance.getIcon()) && !TextUtils.isEmpty(entrance.getActIcon())){
                }else{
                    entrance.setIcon("res:///2130837710");
                    entrance.setActIcon("res:///2130837711");
                }
            }
            return entrance;
        }
        return null;
    }

    /**
     * These entries already satisfy the checks in getEntrance, so they are returned there
     * unchanged.
     */
    private static List<XQEntranceEntity> createDefaultEntrances() {
        List<XQEntranceEntity> entrances = new ArrayList<>();
        List<String> middleContent = new ArrayList<>();
        middleContent.add(AppContext.getContext().getResources().getString(R.string.xq_middle_title_def));
        XQEntranceEntity middle = new XQEntranceEntity(2,
                "",middleContent, "res:///2130838162","",0,0,0);
        entrances.add(middle);
        XQEntranceEntity large = new XQEntranceEntity(3,
                "", null, "res:///2130837710",
                "res:///2130837711",0,0,0);
        entrances.add(large);
        return entrances;
    }


}
