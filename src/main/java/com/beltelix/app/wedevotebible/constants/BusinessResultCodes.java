package com.beltelix.app.wedevotebible.constants;

/**
 * 业务层返回码。
 */
public interface BusinessResultCodes {

    /** 失败 */
    int FAILED = -1;
    /** 成功 */
    int SUCCESS = 0;

    /** 运行中 */
    int RUNNING = 1;

    /** 同步结束 **/
    int SYNC_FINISHED = 2;

    /** 进度 **/
    int PROGRESS = 3;

    /**
     * Cancelled sits next to the other status codes; download errors use the separate -3000 to
     * -3008 range.
     */
    int CANCELLED = 4;

    /** 连接失败 */
    int CONNECTION_FAILED = -3001;

    /** 读取到文件尾 */
    int READ_EOF = -3002;

    /** 写存储失败 */
    int STORAGE_FAILED = -3003;

    /** 无网络连接 */
    int NO_CONNECTION = -3004;

    /** 正在下载中 */
    int DOWNLOAD_BUSY = -3005;

    /** 打开文件失败 */
    int FILE_OPEN_ERROR = -3006;

    /** 读取失败 */
    int READ_FAILED = -3000;

    /** 下载文件MD5校验失败 */
    int MD5_ERROR = -3007;

    /** 下载URL为空 */
    int URL_EMPTY = -3008;


    /** 版本状态：-1 未知，0 已购买，1 免费，2 试用 */
    int EDITION_UNKNOWN = -1;
    /**
     * The edition values are a separate set, and EDITION_UNKNOWN shares -1 with FAILED, so a bare
     * int cannot tell the two apart.
     */
    int EDITION_PURCHASED = 0;
    int EDITION_FREE = 1;
    int EDITION_TRIED = 2;
}
