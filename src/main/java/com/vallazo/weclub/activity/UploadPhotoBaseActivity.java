/*
 * Collects compressed photos from the camera or a picker, then uploads them one at a time to
 * Alibaba Cloud OSS and keeps the IDs of those that succeed. A subclass fills tempImagePathList
 * and fileUploads through compressPhoto and supplies uploadNotifies, one upload target per path in
 * the same order. It then starts the chain with uploadNextPhoto(false) while the index is 0. Each
 * OSS callback calls uploadNextPhoto again until every path has been tried, and then
 * onFinishUpload runs on the UI thread. Each request is signed by a blocking Volley call to the
 * server's signing API.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.vallazo.common.dialog.CustomLoadingDialog;
import com.vallazo.common.util.ImageTools;
import com.vallazo.common.util.L;
import com.vallazo.weclub.F;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.FileUpload;
import com.vallazo.weclub.model.UploadNotify;
import com.vallazo.weclub.result.ResultGetAliOssSign;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * 上传图片基类
 *
 */
public abstract class UploadPhotoBaseActivity extends DataLoadActivity {
	/** 上传成功的文件ID */
	protected List<String> fileUploadIds = new ArrayList<>();
	/** 图片路径 */
	protected List<String> tempImagePathList = new ArrayList<>();
	/** 图片信息 */
	protected List<FileUpload> fileUploads = new ArrayList<>();
	/** 第几张照片 */
	private int uploadPhotoIndex;
	/** 进度提示框 */
	private CustomLoadingDialog progressDialog;
	/** 拍照保存路径 */
	protected String capturePhotoPath;
	/** UploadNotify集合 */
	protected List<UploadNotify> uploadNotifies;

	/**
	 * 清空临时缓存
	 */
	protected void clearTemp() {
		// uploadNotifies has no initializer, so it must be assigned before this runs.
		uploadNotifies.clear();
		fileUploadIds.clear();
		tempImagePathList.clear();
		fileUploads.clear();
	}

	/**
	 * 上传下一张图片
	 *
	 * @param success 此次图片是否上传成功
	 */
	protected void uploadNextPhoto(boolean success) {
		// Progress counts the photos already handed to OSS. With 3 paths, calls at index 0, 1, 2
		// and 3 give 0, 33, 66 and 100. The list must not be empty, since a size of 0 divides by
		// zero.
		final int progress = uploadPhotoIndex * 100 / tempImagePathList.size();
		// OSS callbacks call this method off the main thread, so the dialog is only touched
		// through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateProgress(progress);
			}
		});

		if (success) {
			// uploadPhotoIndex was advanced when this upload started, so index - 1 is the photo
			// that just finished. The first call must pass false, because at index 0 this would
			// read position -1.
			fileUploadIds.add(uploadNotifies.get(uploadPhotoIndex - 1).getFileUploadId());
		}

		// This is reached only from the callback of the last upload, once every path has been
		// tried, failed ones included.
		if (uploadPhotoIndex == tempImagePathList.size()) {
			// 上传完毕
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The compressed copies are removed from F.imagesFolder once the batch is
					// over.
					ImageTools.deleteAllPhoto(F.imagesFolder);
					onFinishUpload();
				}
			});
			// Resetting lets the next batch start at the first photo, and its 0% call builds a new
			// dialog.
			uploadPhotoIndex = 0;
		} else {
			// 上传下一张图片; the index moves on before the upload starts, as its callback reads it
			UploadNotify notify = uploadNotifies.get(uploadPhotoIndex);
			String uploadFilePath = tempImagePathList.get(uploadPhotoIndex++);
			uploadPhoto(notify.getEndPoint(), notify.getBucketName(), notify.getObjectKey(), uploadFilePath);
		}
	}

	/**
	 * 更新进度条
	 *
	 * @param progress 进度值
	 */
	private void updateProgress(int progress) {
		// Progress 0 comes only from the first call of a batch, so the dialog exists before any
		// later value updates or dismisses it.
		if (progress == 0) {
			progressDialog = new CustomLoadingDialog(this);
			progressDialog.setHintText("上传进度 0%");
			progressDialog.show();
		} else if (progress == 100) {
			progressDialog.setHintText("上传进度 100%");
			progressDialog.dismiss();
		} else {
			progressDialog.setHintText("上传进度 " + progress + "%");
		}
	}

	/**
	 * 完成图片上传
	 */
	protected abstract void onFinishUpload();

	/**
	 * 获取最大图片数量
	 *
	 * @return 最大图片数量
	 */
	protected abstract int getMaxPhotoNum();

	/**
	 * 启动系统相机
	 */
	public void takePhoto() {
		// The path is stored before the camera starts, so the CAPTURE_PHOTO result handler can
		// find the file the camera writes.
		File photoFile = new File(F.imagesFolder, System.currentTimeMillis() + ".jpg");
		capturePhotoPath = photoFile.getAbsolutePath();

		// 启动系统相机
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(openCameraIntent, RequestCode.CAPTURE_PHOTO);
	}

	/**
	 * 从系统相册中选取图片
	 */
	protected void selectPhoto() {
		Bundle bundle = new Bundle();
		// The picker is capped at the subclass's limit.
		bundle.putInt("max_number_selectable", getMaxPhotoNum());
		switchActivityForResult(PhotoSelectNewActivity.class, RequestCode.SELECT_PHOTO, bundle);
	}

	/**
	 * 压缩要发送的图片
	 *
	 * @param path 图片路径
	 */
	protected void compressPhoto(String path) {
		// The path image_add_url is skipped. A file that fails to decode adds nothing to either
		// list, so tempImagePathList and fileUploads stay the same length and in step.
		if (!path.equals("image_add_url")) {
			String imageName = System.currentTimeMillis() + ".jpg";
			MediaScannerConnection.scanFile(getApplication(),
					new String[]{F.imagesFolder, imageName},
					null, null);
			Bitmap bitmap = ImageTools.compressImageBySrc(path);
			if (bitmap != null) {
				ImageTools.savePhotoToSDCard(bitmap, F.imagesFolder, imageName);
				tempImagePathList.add(F.imagesFolder + "/" + imageName);
				fileUploads.add(new FileUpload(imageName, false, bitmap.getWidth(), bitmap.getHeight()));
			}
		}
	}

	/**
	 * 上传图片
	 *
	 * @param endpoint       endPoint
	 * @param bucketName     bucketName
	 * @param objectKey      objectKey
	 * @param uploadFilePath 需要上传的文件路径
	 */
	private void uploadPhoto(String endpoint, String bucketName, String objectKey, String uploadFilePath) {
		// A new client is built for each photo. Rather than holding keys, it asks getAliOssSign to
		// sign each request's content during the asynchronous put.
		OSSCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
			@Override
			public String signContent(String s) {
				return getAliOssSign(s);
			}
		};
		OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
		asyncPutObjectFromLocalFile(oss, bucketName, objectKey, uploadFilePath);
	}

	/**
	 * 异步上传
	 *
	 * @param oss            oss对象
	 * @param bucketName     bucketName
	 * @param objectKey      objectKey
	 * @param uploadFilePath 上传文件路径
	 */
	private void asyncPutObjectFromLocalFile(OSS oss, String bucketName, String objectKey, String uploadFilePath) {
		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				L.d("PutObject", "UploadSuccess");
				L.d("ETag", result.getETag());
				L.d("RequestId", result.getRequestId());
				uploadNextPhoto(true);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException,
			                      ServiceException serviceException) {
				// A failure still advances the chain, so one bad upload leaves its ID out of
				// fileUploadIds without stopping the batch.
				uploadNextPhoto(false);
				// 请求异常
				if (clientException != null) {
					// 本地异常如网络异常等
					clientException.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					L.e("ErrorCode", serviceException.getErrorCode());
					L.e("RequestId", serviceException.getRequestId());
					L.e("HostId", serviceException.getHostId());
					L.e("RawMessage", serviceException.getRawMessage());
				}
			}
		});
	}

	/**
	 * 获取签名
	 *
	 * @param content 待签名字符串
	 * @return AliOSS签名
	 */
	protected String getAliOssSign(String content) {
		String signContent = null;
		Map<String, String> param = new HashMap<>();
		param.put("content", content);

		// get() blocks until Volley delivers the response, which Volley does on the main thread.
		// This must therefore run on a background thread, such as the OSS signer's.
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		JsonObjectRequest request = new JsonObjectRequest(API.ALI_OSS_SIGN.getUrl(),
				new JSONObject(param), future, future) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return F.headers;
			}
		};
		F.addRequest(request);
		try {
			JSONObject response = future.get();
			ResultGetAliOssSign resultGetAliOssSign = fromJson(response.toString(), ResultGetAliOssSign.class);
			signContent = resultGetAliOssSign.getData().getSignature();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		// This stays null when the request is interrupted or fails.
		return signContent;
	}
}
