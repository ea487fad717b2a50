package com.sylarix.app.common.controller;

/**
 * Base of the controllers of shared (cross-module) pages; everything comes from AppBaseController.
 */
public abstract class AppCommonController extends AppBaseController {
}
