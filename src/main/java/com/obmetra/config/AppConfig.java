/*
 * Static settings shared across the app: a signing key, the backend base URL, the payment app ID,
 * the agreement page and the merchant number. The signing key and the base URL are also exposed
 * under several alias names.
 */
package com.obmetra.config;

/**
 * 应用配置：签名密钥、后台地址、微信AppId等
 */
public class AppConfig {

    // 签名密钥：拼在各参数值后做md5得到chkValue（各名称为同一个值）
    public static String merchantKey = "obmetra-sign-key-0001";
    /**
     * Each alias copies the value once, when the class is initialised, so assigning merchantKey
     * later leaves every alias with the old value.
     */
    public static String SIGN_KEY = merchantKey;
    public static String CHK_KEY = merchantKey;
    public static String CHECK_KEY = merchantKey;
    public static String checkKey = merchantKey;

    // 后台地址：本机上的后台，端口取系统属性obmetra.port（默认8090）（各名称为同一个值）
    public static String baseUrl = "http://127.0.0.1:" + System.getProperty("obmetra.port", "8090") + "/";
    /**
     * The same applies to baseUrl. agreementUrl is also built from the value baseUrl has at class
     * load.
     */
    public static String PAY_BASE_URL = baseUrl;
    public static String PAY_SERVER_URL = baseUrl;
    public static String PAY_URL = baseUrl;
    public static String payBaseUrl = baseUrl;

    // 微信支付AppId
    public static String WX_APP_ID = "wx0000000000000001";
    public static String wxAppId = WX_APP_ID;

    // 用户隐私协议页面（同一后台）
    public static String agreementUrl = baseUrl + "agreement.html";

    // 商户号
    public static String merchantId = "100000000001";
}
