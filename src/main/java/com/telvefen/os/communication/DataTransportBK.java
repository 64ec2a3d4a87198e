/*
 * Abstract base for a POST request flow with an optional progress dialog; subclasses parse the
 * response into E, judge it, show errors and run business handling. sendData checks the network,
 * shows the dialog and calls sockMngObj.startPost with dataRecvInterface; sendDataNoBlock skips
 * the dialog. The callback turns the outcome into a code where 0 means success. It dismisses the
 * dialog unless the subclass kept it open and calls onError for any nonzero code.
 */
package com.telvefen.os.communication;

import android.content.Context;

import com.telvefen.global.LogGlobal;
import com.telvefen.os.async.AsyncHttpClientManager;
import com.telvefen.os.async.DataRecvInterface;
import com.telvefen.os.dialog.ProcessDlgAction;
import com.telvefen.os.socket.NetworkUtil;

/**
 * 数据传输处理有进程框
 * 进程框打开 ://
 * 进程框关闭 ://
 * 网络错误 ://
 * 发送错误 ://
 * 接收错误 ://
 *    对于访问有时间，不解析，直接返回
 *    对返回结过进行回调处理
 *       1.将字符resultStr转换为json对象
 *       2.根据json对象最先标识的信息，如状态标志等，来判断操作是否正确
 *       3.根据解析到的正确值，进行回调
 *       4.返回解析数据结构体
 *    数据传输错误
 *           错误信息输出
 *  网络判断
 *
 */
public abstract class DataTransportBK<E> {
    public final static String sMsgNetworkErr = "请检查网络";
    public final static String sMsgSending = "正在请求数据，请等待......";
    public final static String sMsgConnectErr = "连接服务器失败";
    public final static String sMsgSendErr = "发送数据失败";
    public final static String sMsgRecvErr = "接收数据失败";
    public final static String sMsgBusinessErr = "业务处理异常";
    public final static String sMsgParseErr = "报文格式不对";
    public final static String sMsgEmpty = "返回数据为空";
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
        public void onDataRecv(int type, String resultStr, int requestId) {
            // Left unassigned here; each branch below sets it, and 0 is reserved for success.
            int nCode;
            String strMsg = sMsgUnknownErr;
            // 操作错误，返回非4时
            boolean isDismissDialog = true;
            // A null resultStr is checked before type, so it reports -99 with sMsgEmpty even for a
            // transport failure.
            if (resultStr != null) {
                if (type == 4) {
                    // 接收成功
                    LogGlobal.logClass("Recv:" + resultStr);
                    E jsonObject = parseObject(resultStr);
                    if (jsonObject != null) {
                        // 进行形式上的错误解析
                        if (checkResult(jsonObject)) {
                            nCode = 0;
                            // If the subclass's onDataRecv throws, isDismissDialog stays true, so
                            // the dialog closes and onError gets -96 with sMsgBusinessErr.
                            try {
                                // 业务进行解析
                                isDismissDialog = DataTransportBK.this.onDataRecv(jsonObject, requestId);
                            } catch (Exception e) {
                                nCode = -96;
                                strMsg = sMsgBusinessErr;
                                LogGlobal.logException(e);
                            }
                        } else {
                            // 解析错误
                            nCode = getErrCode(jsonObject);
                            // The code from getErrCode decides whether onError runs, so it must be
                            // nonzero for a failed check to be reported; the default message stays
                            // unless getErrMessage returns non-null.
                            String msg = getErrMessage(jsonObject);
                            if (msg != null) {
                                strMsg = msg;
                            }
                        }
                    } else {
                        // parseObject returned null, which is reported as -98 with sMsgParseErr.
                        nCode = -98;
                        strMsg = sMsgParseErr;
                    }
                } else if(type == 1) {
                    // Types 1, 2 and 3 carry their own messages, and they report -100, as does any
                    // other type except 4.
                    strMsg = sMsgConnectErr;
                    nCode = -100;
                } else if(type == 2) {
                    strMsg = sMsgSendErr;
                    nCode = -100;
                } else if(type == 3) {
                    strMsg = sMsgRecvErr;
                    nCode = -100;
                } else {
                    nCode = -100;
                }
            } else {
                nCode = -99;
                strMsg = sMsgEmpty;
            }
            // A false return from onDataRecv leaves the dialog to the subclass.
            // dismissProcessDialog also runs after sendDataNoBlock, where no dialog was shown.
            if (isDismissDialog) {
                dismissProcessDialog();
            }
            if (nCode != 0) {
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
            // With no network, onError gets code 0 and no request starts; this is the only place
            // onError can receive 0.
            onError(0, sMsgNetworkErr, requestId);
            return false;
        }
        return true;
    }

    /**
     * 发送数据
     * @param context
     * @param strPath
     * @param strId
     */
    public void sendData(Context context, String strPath, String strId, int requestId) {
        // The network check runs before the null-path test, so a null strPath returns silently
        // only when the network is up.
        if (checkNetwork(context, requestId) && strPath != null) {
            LogGlobal.logClass(strPath + ":" + strId);
            // 显示进程框
            showProcessDialog(sMsgSending, oPDLsner);
            // strId goes to startPost alongside dataRecvInterface and requestId, and the callback
            // forwards the requestId it receives to onDataRecv and onError.
            sockMngObj.startPost(strPath, strId,
                    dataRecvInterface, requestId);
        }
    }

    public void sendDataNoBlock(Context context, String strPath, String strId, int requestId) {
        if (checkNetwork(context, requestId) && strPath != null) {
            LogGlobal.logClass(strPath + ":" + strId);
            sockMngObj.startPost(strPath, strId,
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
     * @param jsonStr
     */
    abstract protected E parseObject(String jsonStr);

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
