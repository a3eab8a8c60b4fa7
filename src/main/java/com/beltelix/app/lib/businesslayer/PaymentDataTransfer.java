package com.beltelix.app.lib.businesslayer;

/**支付数据保存抽象类
 *
 */
public abstract class PaymentDataTransfer
{
	/**保存数据
	 * @param data 数据
	 */
	public abstract void saveData(String data);
}
