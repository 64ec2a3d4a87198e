/*
 * Abstract base for a GET request flow with an optional progress dialog, where subclasses supply
 * parsing, result checks, error display and business handling for the response type E. sendData
 * checks the network, shows the dialog and calls sockMngObj.startGet with dataRecvInterface as the
 * callback; sendDataNoBlock does the same without the dialog. The callback either maps the
 * transport outcome to an error code and message or hands a parsed and checked object to the
 * subclass's onDataRecv. It then dismisses the dialog and reports any error through onError.
 * Cancelling the dialog and calling close both cancel the same sockMngObj.
 */
package com.telvefen.os.communication;

import android.content.Context;

import com.telvefen.global.LogGlobal;
import com.telvefen.os.async.AsyncHttpClientManager;
import com.telvefen.os.async.DataRecvInterface;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.socket.NetworkUtil;
import com.telvefen.os.view.ViewAction;

/**
 * 数据传输处理有进程框
 * 进程框打开 ://
 * 进程框关闭 ://
 * 网络错误 ://
 * 发送错误 ://
 * 接收错误 ://
 *    对于访问有时间，不解析，直接返回
 *    对返回结过进行回调处理
 *       1.将字符ResultText转换为json对象
 *       2.根据json对象最先标识的信息，如状态标志等，来判断操作是否正确
 *       3.根据解析到的正确值，进行回调
 *       4.返回解析数据结构体
 *    数据传输错误
 *           错误信息输出
 *  网络判断
 *
 */
public abstract class DataTransport<E> {
    public final static String sMsgNetworkErr = "请检查网络";
    public final static String sMsgSending = "正在请求数据，请等待......";
    public final static String sMsgConnectErr = "连接服务器失败";
    public final static String sMsgSendErr = "发送数据失败";
    public final static String sMsgRecvErr = "接收数据失败";
    public final static String sMsgBusinessErr = "业务处理错误";
    public final static String sMsgParseErr = "JSON格式不对";
    public final static String sMsgUnknownErr = "未知错误";

    /***
     * 异步通信
     */
    protected AsyncHttpClientManager sockMngObj = new AsyncHttpClientManager();

    /***
     * 进程框事件回调处理
     */
    private ProcessDlgAction.onProcessDialogListener oPDLsner = new ProcessDlgAction.onProcessDialogListener() {
        public void onCancelled() {
            sockMngObj.cancel();
        }
    };

    /**
     * 数据包解析接口
     */
    public DataRecvInterface dataRecvInterface = new DataRecvInterface() {
        // Types 1, 2 and 3 report connect, send and receive failures with code -99. Only type 4
        // with non-null text is parsed; any other type, or type 4 with null text, ends as -99 with
        // sMsgUnknownErr.
        public void onDataRecv(int type, String jsonStrResult, int requestId) {
                int nCode = -99;
                String strMsg = sMsgUnknownErr;
                // 操作错误，返回非4时
                boolean isDismissDialog = true;
                boolean isCustomShowError = true;
                if(type == 1) {
                    strMsg = sMsgConnectErr;
                } else if(type == 2) {
                    strMsg = sMsgSendErr;
                } else if(type == 3) {
                    strMsg = sMsgRecvErr;
                } else if(type == 4) {
                    // 接收成功
                    if (jsonStrResult != null) {
                        LogGlobal.logClass("Recv:" + jsonStrResult);
                        E jsonObject = parseObject(jsonStrResult);
                        if (jsonObject != null) {
                            // 进行形式上的错误解析
                            if (checkResult(jsonObject)) {
                                // If the subclass's onDataRecv throws, isDismissDialog keeps its
                                // true value, so the dialog closes and onError gets -97.
                                try {
                                    // 业务进行解析
                                    isDismissDialog = DataTransport.this.onDataRecv(jsonObject, requestId);
                                    // 成功则不进行错误查找，因此设为false。
                                    isCustomShowError = false;
                                } catch (Exception e) {
                                    nCode = -97;
                                    strMsg = sMsgBusinessErr;
                                    LogGlobal.logException(e);
                                }
                            } else {
                                // 解析错误
                                nCode = getErrCode(jsonObject);
                                // When checkResult fails, the code comes from getErrCode, and the
                                // default message stays unless getErrMessage returns non-null.
                                String msg = getErrMessage(jsonObject);
                                if (msg != null) {
                                    strMsg = msg;
                                }
                            }
                        } else {
                            // parseObject returned null, which is reported as -98.
                            nCode = -98;
                            strMsg = sMsgParseErr;
                        }
                    }
                }

                // A false return from onDataRecv leaves the dialog open, so the subclass then owns
                // closing it. The dismiss also runs after sendDataNoBlock, where no dialog was
                // shown, so dismissProcessDialog must tolerate that.
                if (isDismissDialog) {
                    dismissProcessDialog();
                }

                // Skipped only after a successful onDataRecv; every failure path reaches onError
                // with its code and message.
                if (isCustomShowError) {
                    onError(nCode, strMsg, requestId);
                }
        }
    };

    /**
     * 检查网络
     * @param context
     * @param requestId
     * @return
     */
    private boolean checkNetwork(Context context, int requestId) {
        // 检查网络
        if (!NetworkUtil.checkNetworkAvailable(context)) {
            // An offline device gets a toast and an onError with code 0, and no request is
            // started.
            ViewAction.showToast(context, sMsgNetworkErr);
            onError(0, sMsgNetworkErr, requestId);
            return false;
        }
        return true;
    }

    /**
     * 发送数据
     * @param context
     * @param strPath
     * @param strParam
     * @param requestId
     */
    public void sendData(Context context, String strPath, String strParam, int requestId) {
        // checkNetwork runs before the path test, so a null strPath still reports a missing
        // network; with a network up, it returns silently with no callback.
        if (checkNetwork(context, requestId) && strPath != null) {
            LogGlobal.logClass(strPath + ":" + strParam);
            // 显示进程框
            showProcessDialog(sMsgSending, oPDLsner);
            // requestId goes to startGet with the callback, and the requestId the callback
            // receives is forwarded to onDataRecv and onError.
            sockMngObj.startGet(strPath, strParam,
                    dataRecvInterface, requestId);
        }
    }

    public void sendDataNoBlock(Context context, String strPath, String strParam, int requestId) {
        if (checkNetwork(context, requestId) && strPath != null) {
            LogGlobal.logClass(strPath + ":" + strParam);
            sockMngObj.startGet(strPath, strParam,
                    dataRecvInterface, requestId);
        }
    }

    /**
     * 停止数据传输
     */
    public void close() {
        sockMngObj.cancel();
    }

    /**
     * 展示进度框
     *
     * @param strMsg
     */
    abstract protected void showProcessDialog(String strMsg, ProcessDlgAction.onProcessDialogListener oPDLsner);

    /**
     * 进度框关闭
     *
     */
    abstract protected void dismissProcessDialog();

    /**
     * 根据错误编码显示错误信息
     *
     * @param nCode
     */
    abstract protected void onError(int nCode, String strMsg , int requestId);

    /**
     * 对于json对象进行解析
     *
     * @param jsonStrResult
     */
    abstract protected E parseObject(String jsonStrResult);

    /**
     * 检查json是否成功
     * @param jsonObject
     * @return
     */
    abstract protected boolean checkResult(E jsonObject);

    /**
     * 获取错误Code
     *
     * @return
     */
    abstract protected int getErrCode(E jsonObject);

    /**
     * 获取错误描述信息
     *
     * @return
     */
    abstract protected String getErrMessage(E jsonObject);

    /**
     * 业务逻辑，音方没有错误的情况下进行
     * @param jsonObject
     * @param requestId
     * @return 对于显式是否进行进度框关闭
     */
    abstract protected boolean onDataRecv(E jsonObject, int requestId);
}
