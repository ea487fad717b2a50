package com.sylarix.modules.ep.web.service.impl;

import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.modules.ep.web.service.EpSysOrgService;

import org.springframework.stereotype.Service;

/**
 * 组织机构 服务层实现类
 * 
 *
 */
@Service("epSysOrgService")
public class EpSysOrgServiceImpl extends AppCommonServiceImpl implements EpSysOrgService {

}
