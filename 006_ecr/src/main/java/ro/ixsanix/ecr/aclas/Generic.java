/*
 * Drives an Aclas register by turning sales, discounts, payments, cash movements and reports into
 * message lists wrapped in Bon objects. These are queued on an AclasImpl thread that talks to the
 * serial port named by ecrPort. The thread is created in finishInitialize, so any method that
 * queues work depends on the factory having run buildConfiguration and finishInitialize first.
 */
package ro.ixsanix.ecr.aclas;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.aclas.messages.AclasMessageDiscount;
import ro.ixsanix.ecr.aclas.messages.AclasMessageDrawerCashEntry;
import ro.ixsanix.ecr.aclas.messages.AclasMessageDrawerCashPaid;
import ro.ixsanix.ecr.aclas.messages.AclasMessageOpenDrawer;
import ro.ixsanix.ecr.aclas.messages.AclasMessagePayment;
import ro.ixsanix.ecr.aclas.messages.AclasMessageSaleProduct;
import ro.ixsanix.ecr.aclas.messages.AclasMessageTotalDue;
import ro.ixsanix.ecr.aclas.messages.AclasMessageXReport;
import ro.ixsanix.ecr.aclas.messages.AclasMessageZReport;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
	AclasImpl impl;
	private boolean discountGlobal;
	private boolean discountPerProduct;
	private String port;

	@Override
	public void buildConfiguration(Properties conf) {
		super.buildConfiguration(conf);
		// discountLaProdus selects one discount message per product and discountGlobal one for the
		// whole receipt. The port defaults to /dev/ttyS0.
		this.discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
		this.discountPerProduct = Boolean.parseBoolean(conf.getProperty("discountLaProdus", "false"));
		Boolean.parseBoolean(conf.getProperty("errorNotifications", "true"));
		this.port=conf.getProperty("ecrPort", "/dev/ttyS0");
		
	}

	public void processXml(String xml) {
		
	}

	/**
	 * Callers pass a discount amount as the second argument, and percent is that amount as a share
	 * of total: total 200 and amount 20 give a 10% discount. An amount above total is sent as a
	 * markup, an amount equal to total as a 99.99% discount, and 0 yields null.
	 */
	private static AclasMessageDiscount createDiscount(float total, float totalWithDiscount, boolean global){
		String text = LangRoAll.majorare;
		float percent;
		if (totalWithDiscount==0)
			return null;
		if (total < totalWithDiscount)
		{
			percent = totalWithDiscount*100f/total;
			return new AclasMessageDiscount(global,percent, text, true);
		}
		else if (total > totalWithDiscount)
		{
			percent = totalWithDiscount*100f/total;
			text = LangRoAll.discount;
			return new AclasMessageDiscount(global,percent, text, false);
		}
		else 
		{
				text=LangRoAll.discount;
				return new AclasMessageDiscount(global,99.99f, text, false);

		}
		
	}
	@SuppressWarnings("unchecked")
	public void printBonFiscal(Vector sales, float penny,
			Vector payments, TipPlata defaultPlataType, Vector comments,
			String clientName, int idOrder) {
			Bon bon = new Bon(idOrder);
			float sumaTotalOriginal = 0;
			float sumaDiscount = 0;
			Iterator iter = sales.iterator();
			while (iter.hasNext()) {
				EcrSale crtSale = (EcrSale) iter.next();
				float pp = 0;
				// With either discount mode on, the original unit price is sent and discount
				// messages carry the reduction. Otherwise the discounted price is sent with no
				// discount message.
				pp = crtSale.getPpuDupaDiscount();
				if (discountGlobal || discountPerProduct)
					pp = crtSale.getPpuOriginal();

				bon.addProduct(new AclasMessageSaleProduct(pp, crtSale
						.getQuantity(), crtSale.getProduct(), "", crtSale.getDepartament()));

				// Per-product discount takes precedence when both flags are set, because the
				// else-if leaves the global sums at 0 and the global step then adds nothing. A
				// sale of 2 at 50 with discount 5 adds 10 and 100 to the sums.
				if (discountPerProduct)
				{
					bon.addProduct(createDiscount(crtSale.getPpuOriginal(),crtSale.getDiscount(), false));
				}
				else if (discountGlobal)
				{
					sumaDiscount+=crtSale.getDiscount()*crtSale.getQuantity();
					sumaTotalOriginal+=crtSale.getPpuOriginal()*crtSale.getQuantity();
				}
			}

			if (discountGlobal) {
				if (sumaDiscount == 0 || createDiscount(sumaTotalOriginal,sumaDiscount, true)==null) {
					// nothing to do
				} else {

					AclasMessageDiscount discount = createDiscount(sumaTotalOriginal,sumaDiscount, true);
					if (discount!=null)
					{
						// The global discount is queued after every product and after a total-due
						// message.
						bon.addProduct(new AclasMessageTotalDue());
						bon.addProduct(discount);
					}
					
				}
			}
			float sum = 0;
			for (Iterator iterator = payments.iterator(); iterator.hasNext();) {
				EcrPlata plata = (EcrPlata) iterator.next();
				bon.addProduct(new AclasMessagePayment(plata
						.getEcrMapping(), plata.getSuma()));  
				sum+=((EcrPlata)plata).getSuma();
			}
			// the rest is paid with the default payment type
			if (sum<penny){
				bon.addProduct(new AclasMessagePayment(defaultPlataType.getEcrMapping(),(penny-sum)));
			}
			// Every receipt ends with an open-drawer message before the bon is queued.
			bon.addProduct(new AclasMessageOpenDrawer());
			impl.addBon(bon);
	}

	public void printX() {
		Bon bon = new Bon();
		bon.addProduct(new AclasMessageXReport());
		impl.addBon(bon);
	}

	public void printZ() {
		Bon bon = new Bon();
		bon.addProduct(new AclasMessageZReport());
		impl.addBon(bon);
	}

	/**
	 * A positive sum becomes a cash entry and a negative one a payout of its absolute value, so
	 * -25 pays out 25. A sum of 0 queues nothing.
	 */
	public void introduNumerar(float suma) {
		Bon bon = new Bon();
		if (suma>0)
			bon.addProduct(new AclasMessageDrawerCashEntry(suma));
		else if (suma<0){
			bon.addProduct(new AclasMessageDrawerCashPaid(-suma));
		} else
			return;
		impl.addBon(bon);
	}

	public boolean numerarInputReady() {
		return true;
	}
	public void finishInitialize() {
		super.finishInitialize();
		startECR();
	}
	/**
	 * Each call creates and starts a new AclasImpl on the configured port, and impl then refers to
	 * the newest one.
	 */
	public void startECR() {
		impl = new AclasImpl(port);
		impl.setName("AclasImpl");
		impl.start();
	}
	/**
	 * The queue is emptied only after a NonPrintedBonInterface has been set through setInter.
	 */
	public void deleteNonPrintedBons() {
		if (inter !=null)
			impl.deleteNonPrintedBons(inter);
	}
	/**
	 * Reports 0 before the thread has been created.
	 */
	public int getNoOfBonsToPrint() {
		if (impl!=null)
			return impl.getNoOfBonsToPrint();
		else 
			return 0;
	}



	public void forceTotal() {
	}
}
