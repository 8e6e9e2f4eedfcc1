/*
 * Contract for a component that turns an MICBRequestBean into an MICBResponseBean.
 */
package com.dortaria.micb.core.api;

import com.dortaria.micb.core.bean.MICBRequestBean;
import com.dortaria.micb.core.bean.MICBResponseBean;

public interface ApiInterface {
	public MICBResponseBean processSend(MICBRequestBean requestBean);
}
