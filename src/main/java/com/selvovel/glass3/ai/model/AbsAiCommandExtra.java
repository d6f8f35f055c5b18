/*
 * Base for parcelable, serializable command extras whose toString lists the concrete subclass's
 * declared fields as name:value; pairs, found by reflection.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class AbsAiCommandExtra implements Parcelable, Serializable {
    @Override
    public String toString() {
        //使用反射技术得到当前类的属性
        Field[] fields = this.getClass().getDeclaredFields();
        StringBuffer sb = new StringBuffer();
        // Only the runtime class's own fields are listed, static ones included, and inherited
        // fields are left out. Fields typed Creator, such as CREATOR, are skipped. A null value
        // leaves nothing after the colon. A Boolean field prints 1 or 0, for example enabled:1;,
        // while a primitive boolean prints true or false because only the boxed type is matched.
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                Class type = field.getType();
                if (type != Creator.class) {
                    sb.append(field.getName());
                    sb.append(":");
                    Object value = field.get(this);
                    if (value != null)
                        if (type == Boolean.class)
                            sb.append((Boolean) value ? 1 : 0);
                        else sb.append(value);
                    sb.append(";");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
