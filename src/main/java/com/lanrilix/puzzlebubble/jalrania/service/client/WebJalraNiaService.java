/*
 * Implements the service interface by forwarding each call to a Hessian proxy that is built when
 * the instance is constructed. Lookups and submissions run on the caller's thread and rethrow any
 * RuntimeException as NetworkErrorException. like, dislike and download are instead queued through
 * MyApplication.executeTask and only log their failures. getAppLatestVersionName alone returns
 * null on failure instead of throwing.
 */
package com.lanrilix.puzzlebubble.jalrania.service.client;

import com.caucho.hessian.client.HessianProxyFactory;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.BattleRecord;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import com.lanrilix.puzzlebubble.jalrania.service.share.OrderBy;
import com.lanrilix.puzzlebubble.jalrania.service.share.PetRecord;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebJalraNiaService implements JalraNiaService {
	public static final String webServiceUrl = "http://level-store.example/levelstoreservice";
	public static final Logger logger = LoggerFactory.getLogger(WebJalraNiaService.class);
	/**
	 * Holds keys such as "42_like" or "42_dislike" that this instance has already sent; it lives
	 * only in memory, so the limit starts over with each new instance.
	 */
	public Set<String> cache = new HashSet<String>();
	public JalraNiaService jalraNiaServiceStub;
	{
		// Runs before the constructor body, so the proxy exists before any method is called. It
		// reads MyApplication.instance's class loader, so that object must exist before this class
		// is first constructed, including through JalraNiaService.instance.
		HessianProxyFactory factory = new HessianProxyFactory();
		factory.setOverloadEnabled(false);
		factory.setChunkedPost(false);
		// Remote reads wait at most 20000 ms for a reply.
		factory.setReadTimeout(20000L);
		factory.setHessian2Request(true);
		factory.setDebug(false);

		try {
			// When set, the jalrania.url system property replaces the built-in endpoint.
			jalraNiaServiceStub = (JalraNiaService) factory
					.create(JalraNiaService.class,
							System.getProperty("jalrania.url", webServiceUrl), MyApplication.instance.getClassLoader());
		} catch (MalformedURLException e) {
		}
	}
	
	@Override
	public void dislike(final long id) {
		// Example: calling dislike(42) twice sends one request. The key is added right after
		// queuing, before the request runs, so a send that fails still counts.
		String key = id + "_dislike";
		if(!cache.contains(key)){
			MyApplication.executeTask(new Runnable(){
				@Override
				public void run() {
					try{jalraNiaServiceStub.dislike(id);}catch(Exception e){
						logger.warn("dislike", e);
					}
				}
			});
			cache.add(key);
		}
	}

	@Override
	public void download(final long id) {
		// Not deduplicated: every call queues a request.
		MyApplication.executeTask(new Runnable(){
			@Override
			public void run() {
				try{jalraNiaServiceStub.download(id);}catch(Exception e){
					logger.warn("download", e);
				}
			}
			
		});
	}

	@Override
	public List<DownloadLevel> fetchContents(List<Long> ids) {
		try{
			return jalraNiaServiceStub.fetchContents(ids);
		}catch(RuntimeException e){
			// Wrapping gives callers a single exception type for any runtime failure of the remote
			// call, with the original kept as the cause.
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public List<Long> fetchIdsWithVersion(int start, int count,
			OrderBy orderBy, int level) {

		try{
			return jalraNiaServiceStub.fetchIdsWithVersion(start, count, orderBy, level);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public List<DownloadLevel> fetchWithVersion(int start, int count,
			OrderBy orderBy, int level) {
		try{
			return jalraNiaServiceStub.fetchWithVersion(start, count, orderBy, level);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public List<Record> getTopRecords(long id, int top, long since, long until) {
		try{
			return jalraNiaServiceStub.getTopRecords(id, top, since, until);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public void like(final long id) {
		String key = id + "_like";
		// Same once-per-instance rule as dislike, under its own key.
		if(!cache.contains(key)){
			MyApplication.executeTask(new Runnable(){
				@Override
				public void run() {
					try{jalraNiaServiceStub.like(id);}catch(Exception e){
						logger.warn("like", e);
					}
				}
			});
			cache.add(key);
		}
	}

	@Override
	public int submitScore(long levelId, int score, int move, int bubbleNum,
			String player) {
		try{
			return jalraNiaServiceStub.submitScore(levelId, score, move, bubbleNum, player);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public long upload(DownloadLevel level) {
		try{
			return jalraNiaServiceStub.upload(level);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public String getAppLatestVersionName() {
		try{
			return jalraNiaServiceStub.getAppLatestVersionName();
		}catch(RuntimeException e){
			// Logs the failure and returns null, the same value the in-memory implementation
			// always returns.
			logger.warn("getAppLatestVersionName", e);
			return null;
		}
	}

	@Override
	public int submitBattleRecord(BattleRecord battleRecord) {
		try{
			return jalraNiaServiceStub.submitBattleRecord(battleRecord);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public List<BattleRecord> getTopBattleRecords(String date, int top) {
		try{
			return jalraNiaServiceStub.getTopBattleRecords(date, top);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public int submitPetRecord(PetRecord pet) {
		try{
			return jalraNiaServiceStub.submitPetRecord(pet);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public List<PetRecord> getTopPetRecords(int top) {
		try{
			return jalraNiaServiceStub.getTopPetRecords(top);
		}catch(RuntimeException e){
			throw new NetworkErrorException(e);
		}
	}

	@Override
	public void play(long id) {
	}

}
