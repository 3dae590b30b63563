/*
 * Requests splash images for an id and converts each da_list element into an IndexAdValues with
 * Gson. It shows the list in the view, then stores the raw response under the key splashactivity
 * in the ACache set through setaCache. Request errors are ignored.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.ACache;
import yszj.ymm.values.IndexAdValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.SplashView;

public class SplashPresenterImpl implements SplashPresenter {
	
	private SplashView splashView;
	private BaseRequestModelImpl splashModel;
	private ACache aCache ;
	
	public SplashPresenterImpl(SplashView sp) {
		
		this.splashView = sp;
		splashModel = BaseRequestModelImpl.getInstance();
		
		
	}
	

	@Override
	public void getSplashImage(String lid) {
		
		splashModel.getSplashImage(lid, new HttpRequestCallBack() {
			
			@Override
			public void onSuccess(JSONObject object) {
				getSuccess(object);
				
			}
			
			@Override
			public void onError(StatusValues statusValues) {
			}
		});
	}
	
	
	
	public void getSuccess(JSONObject object){
		try {
			ArrayList<IndexAdValues>  adList = new ArrayList<IndexAdValues>();
			JSONArray array = object.getJSONArray("da_list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject adobject = array.getJSONObject(i);
				IndexAdValues values =  new Gson().fromJson(adobject.toString(), IndexAdValues.class);
				adList.add(values);
			}
			// The view is updated before caching, so if no cache was set the images still show and
			// only the put fails, which the catch logs. A missing da_list skips both steps.
			splashView.V_ShowImage(adList);
			aCache.put("splashactivity", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public ACache getaCache() {
		return aCache;
	}


	public void setaCache(ACache aCache) {
		this.aCache = aCache;
	}

}
