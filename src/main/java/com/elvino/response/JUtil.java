/*
 * Turns a JSON string into a response entity of the requested class, choosing between the success
 * body and an attached error entity by the code field.
 */
package com.elvino.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JUtil {
    public static BaseResponseEntity toEntity(String jsonStr, Class<? extends  BaseResponseEntity> clas){
        BaseResponseEntity responseEntity = null;
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        if (clas !=null){
            try{
                responseEntity = clas.newInstance();
                // Null or empty JSON yields the blank instance with code 0; if clas is null or
                // newInstance throws one of the two caught exceptions, null is returned.
                if(jsonObject != null && !jsonObject.isEmpty()){
                    int flag = jsonObject.getIntValue("code");
                    if (flag > 0) {
                        responseEntity = JSON.toJavaObject(jsonObject, responseEntity.getClass());
                    }else {
                        // For {"code":-1} the returned object is the blank instance, whose own
                        // code stays 0, carrying the parsed ErrorResponseEntity; a missing code
                        // also reads as 0 and lands here.
                        ErrorResponseEntity  errorResponseEntity = JSON.toJavaObject(jsonObject, ErrorResponseEntity.class);
                        responseEntity.setErrorResponseEntity(errorResponseEntity);
                    }
                }
            }catch (InstantiationException e){
                e.printStackTrace();
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }
        }
        return responseEntity;
    }
}
