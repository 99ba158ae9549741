/*
 * Mutable holder of the dialog's strings; every field is nullable and starts null, so readers must
 * cope with entries never filled.
 */
package com.syderia.camera.core.permission

/**
 * Texts of the privacy dialog, read from resources by PermissionUtil.buildPolicyInfo.
 */
class PolicyInfo {
    var title: String? = null
    var text: String? = null
    var replaceHolder: String? = null
    var privacyPolicyText: String? = null
    var userAgreementText: String? = null
    var teenagerText: String? = null
    var privacySummaryText: String? = null
    var privacyPolicyLink: String? = null
    var userAgreementLink: String? = null
    var retentionText: String? = null
    var appNameHolder: String? = null
    var supplementText: String? = null
}
