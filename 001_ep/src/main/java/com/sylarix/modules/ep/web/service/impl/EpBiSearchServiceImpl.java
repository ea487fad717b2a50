/*
 * Registers a search service bean named epBiSearchService whose behaviour is only what it inherits
 * from AppCommonServiceImpl.
 */
package com.sylarix.modules.ep.web.service.impl;

import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.modules.ep.web.service.EpBiSearchServiceI;

import org.springframework.stereotype.Service;

@Service("epBiSearchService")
public class EpBiSearchServiceImpl extends AppCommonServiceImpl implements EpBiSearchServiceI {
	
	
}
