/*
 * コンテンツ詳細画面：DSDオーディオ・マルチファイル（PCM）・添付ファイルの欄。
 * 設定値（CF.contentsId など）は ContentsDetailFiles.vm が入れる。
 */
var CF = {
	// 分割アップロードの1回の大きさ
	CHUNK: 1024 * 1024
};

/** 応答の文字列を、JSONならオブジェクトに、それ以外はそのまま返す。 */
CF.parse = function(text) {
	if (text && (text.charAt(0) == '{' || text.charAt(0) == '[')) {
		return JSON.parse(text);
	}
	return text;
};

/** アクションのメソッドを呼ぶ。 */
CF.post = function(method, data, done) {
	data['contentsDto.contentsId'] = CF.contentsId;
	$.ajax({ url: 'ContentsDetail!' + method + '.action', type: 'POST', data: data, dataType: 'text' })
		.done(function(text) { done(CF.parse(text)); })
		.fail(function() { alert(CF.msg.er99); });
};

/** アップロード実行識別子 */
CF.newUploadNum = function() {
	return String(new Date().getTime()) + Math.floor(Math.random() * 1000);
};

/** DSDの欄の共通パラメータ */
CF.dsd = function(data) {
	data['contentsDto.audioClientId'] = CF.audioClientId;
	data.audioFoler = document.getElementById('audioFolder').value;
	return data;
};

/** 結果コードのメッセージ */
CF.error = function(r) {
	if (r.resultCode == '11') {
		return CF.msg.busy + r.message;
	}
	if (r.resultCode == '9') {
		return CF.msg.sizeError + r.message;
	}
	if (r.resultCode == '99') {
		return CF.msg.er18;
	}
	return r.message || CF.msg.er99;
};

/** 進捗を1秒ごとに取得して show に渡す。止める関数を返す。 */
CF.poll = function(method, data, show) {
	var stopped = false;
	var timer = setInterval(function() {
		CF.post(method, $.extend({}, data), function(s) {
			// 止めた後に届いた応答は表示しない
			if (!stopped && s && typeof s == 'object') {
				show(s);
			}
		});
	}, 1000);
	return function() {
		stopped = true;
		clearInterval(timer);
	};
};

/**
 * 1ファイルを分割して送る。分割が1つのときは chunk/chunks を付けない。
 * 途中の分割の応答 "2" の間は次を送り、それ以外の応答（最後の分割の応答）で cb を呼ぶ。
 */
CF.sendFile = function(method, file, params, cb) {
	var chunks = Math.max(1, Math.ceil(file.size / CF.CHUNK)), i = 0;
	function next() {
		var fd = new FormData();
		for (var k in params) {
			fd.append(k, params[k]);
		}
		fd.append('contentsDto.contentsId', CF.contentsId);
		fd.append('size', file.size);
		if (chunks > 1) {
			fd.append('chunk', i);
			fd.append('chunks', chunks);
		}
		fd.append('file', file.slice(i * CF.CHUNK, (i + 1) * CF.CHUNK), file.name);
		$.ajax({ url: 'ContentsDetail!' + method + '.action', type: 'POST', data: fd,
				processData: false, contentType: false, dataType: 'text' })
			.done(function(text) {
				var r = CF.parse(text);
				if (r.resultCode == '2' && ++i < chunks) {
					next();
				} else {
					cb(r);
				}
			})
			.fail(function() { cb({ resultCode: '1', message: CF.msg.er99 }); });
	}
	next();
};

/** 選ばれたファイル（チェックボックス）の名前 */
CF.checked = function(listId) {
	var names = [];
	$('#' + listId + ' input:checked').each(function() { names.push(this.value); });
	return names;
};

/** 添付ファイル（status ''）・マルチファイル（status 'multi'）の一覧 */
CF.attachList = function(status) {
	CF.post('attachList', { status: status }, function(list) {
		var tbody = $(status == 'multi' ? '#multiList' : '#attachList').empty();
		if (!$.isArray(list)) {
			return;
		}
		$.each(list, function(i, a) {
			var href = 'ContentsDetail!download2.action?status=' + status
				+ '&contentsDto.contentsId=' + encodeURIComponent(CF.contentsId)
				+ '&fileAttachFileName=' + encodeURIComponent(a[0]);
			$('<tr>')
				.append($('<td>').append($('<input type="checkbox">').val(a[0])))
				.append($('<td>').append($('<a>').attr('href', href).text(a[0])))
				.append($('<td>').text(a[1]))
				.append($('<td>').css('text-align', 'right').text(a[2]))
				.appendTo(tbody);
		});
	});
};

/** 添付ファイルのアップロード */
CF.attachUpload = function() {
	var file = document.getElementById('attachFile').files[0];
	if (!file) {
		alert(CF.msg.er15);
		return;
	}
	if (file.size == 0) {
		alert(CF.msg.er17);
		return;
	}
	CF.post('checkFileIsExist', { filePath: 'attachment', fileAttachFileName: file.name }, function(exist) {
		if (exist == 'true' && !confirm(CF.msg.overwrite)) {
			return;
		}
		var uploadNum = CF.newUploadNum(), progress = $('#attachProgress');
		progress.text(file.name + ' 0%');
		var stop = CF.poll('uploadProgess', { uploadNum: uploadNum, status: 'attach', fileFileName: file.name }, function(s) {
			progress.text(file.name + ' ' + s.uploadRate + '%');
		});
		CF.sendFile('ajaxAttachUpload', file, { uploadNum: uploadNum, existFlg: String(exist == 'true') }, function(r) {
			stop();
			progress.text(r.resultCode == '0' ? file.name + ' 100% ' + CF.msg.done : CF.error(r));
			CF.attachList('');
		});
	});
};

/** マルチファイルのアップロード（選んだファイルを順に送る） */
CF.multiUpload = function() {
	var files = document.getElementById('multiFile').files, names = [], sizes = [], total = 0;
	if (files.length == 0) {
		alert(CF.msg.er6);
		return;
	}
	for (var i = 0; i < files.length; i++) {
		if (files[i].size == 0) {
			alert(CF.msg.er17);
			return;
		}
		names.push(files[i].name);
		sizes.push(files[i].size);
		total += files[i].size;
	}
	CF.post('isUploadDownMax', { status: 'upload', operator: 'multi' }, function(max) {
		if (max == 'true') {
			alert(CF.msg.er12);
			return;
		}
		CF.post('checkFileIsExist', { filePath: 'audio_multi', fileAttachFileName: names.join(',') }, function(exist) {
			if (exist == 'true' && !confirm(CF.msg.overwrite)) {
				return;
			}
			var uploadNum = CF.newUploadNum(), progress = $('#multiProgress'), k = 0;
			progress.text('0%');
			var stop = CF.poll('uploadProgess', { uploadNum: uploadNum, status: 'multi', fileFileName: names.join(',') }, function(s) {
				progress.text((s.currentUploadFileName || '') + ' ' + s.uploadRate + '% (' + s.currentUploadFileNum + '/' + s.totalFileCount + ')');
			});
			var params = { uploadNum: uploadNum, existFlg: String(exist == 'true'), status: 'multi',
				multiFileName: names.join(','), fileSize: total, fileSizeOneByOne: sizes.join(',') };
			(function nextFile() {
				CF.sendFile('multiUpload', files[k], params, function(r) {
					if (r.resultCode == '2' && ++k < files.length) {
						nextFile();
						return;
					}
					stop();
					if (r.resultCode == '0') {
						progress.text('100% ' + CF.msg.done);
						$('#multiTime').text(r.message);
					} else {
						progress.text(CF.error(r));
					}
					CF.attachList('multi');
				});
			})();
		});
	});
};

/** 選んだ添付ファイル・マルチファイルの削除 */
CF.deleteFiles = function(status) {
	var names = CF.checked(status == 'multi' ? 'multiList' : 'attachList');
	if (names.length == 0 || !confirm(CF.msg.er14)) {
		return;
	}
	CF.post('deleteAttch', { status: status, fileAttachFileName: names.join(',') }, function(r) {
		if (r == '1') {
			alert(CF.msg.er99);
		} else if (typeof r == 'object') {
			alert(CF.msg.busy + r.message);
		} else if (status == 'multi') {
			$('#multiTime').text(r);
		}
		CF.attachList(status);
	});
};

/** 選んだマルチファイルをZIPでダウンロード */
CF.multiZip = function() {
	var names = CF.checked('multiList');
	if (names.length == 0) {
		return;
	}
	CF.post('isUploadDownMax', { status: 'download' }, function(max) {
		if (max == 'true') {
			alert(CF.msg.er13);
			return;
		}
		location.href = 'ContentsDetail!download.action?status=multiDown&contentsDto.contentsId='
			+ encodeURIComponent(CF.contentsId) + '&audioFileFileName=' + encodeURIComponent(names.join(','));
	});
};

/**
 * DSDオーディオの取込（status 'audio'）・送信（status 'audioFw'）を実行し、進捗を表示する。
 */
CF.audioRun = function(status, existFlg) {
	var uploadNum = CF.newUploadNum(), progress = $('#audioProgress');
	var method = status == 'audio' ? 'uploadProgessAudio' : 'uploadProgess';
	var data = CF.dsd({ uploadNum: uploadNum, dsdTimeOld: CF.dsdTimeOld,
		status: status == 'audio' ? '' : 'audioFW', fileFileName: document.getElementById('audioFolder').value });
	function show(s) {
		progress.text((s.currentUploadFileName || '') + ' ' + s.uploadRate + '%');
	}
	progress.text('0%');
	var stop = CF.poll(method, data, show);
	CF.post('audioUpload', CF.dsd({ status: status, uploadNum: uploadNum, existFlg: String(existFlg) }), function(r) {
		stop();
		if (r.resultCode != '0') {
			progress.text(CF.error(r));
			return;
		}
		// 最後の進捗（100%）を取得し、進捗情報を片付ける
		CF.post(method, $.extend({}, data), function(s) {
			show(s && typeof s == 'object' ? s : { uploadRate: 100, currentUploadFileName: CF.msg.done });
		});
		if (status == 'audio') {
			CF.dsdTimeOld = r.objData;
			$('#audioTime').text(r.objData);
		}
	});
};

/** 共有フォルダからDSDオーディオを取り込む */
CF.audioFetch = function() {
	var folder = document.getElementById('audioFolder').value;
	if (folder == '' || !confirm(CF.msg.er8)) {
		return;
	}
	$('#audioProgress').text('');
	var names = folder + '.' + CF.audioExt + ',' + folder + '.' + CF.preExt;
	CF.post('checkAudioIsExist', CF.dsd({ status: 'audioUpload', audioFileFileName: names }), function(exist) {
		if (exist != 'true') {
			alert(exist == '1' ? CF.msg.loginError : CF.msg.er10);
			return;
		}
		CF.post('checkFileNameLegal', CF.dsd({}), function(r) {
			if (r.resultCode != '0') {
				alert(r.message);
				return;
			}
			CF.post('getContentsUploadCount', CF.dsd({ status: 'audio' }), function(count) {
				if (count != '0') {
					alert(CF.msg.er9);
					return;
				}
				CF.post('isUploadDownMax', { status: 'upload', operator: 'audio' }, function(max) {
					if (max == 'true') {
						alert(CF.msg.er12);
						return;
					}
					CF.post('checkFileIsExist', { filePath: 'audio_dsd', status: 'audioDown' }, function(dsd) {
						CF.audioRun('audio', dsd == 'true');
					});
				});
			});
		});
	});
};

/** DSDオーディオを共有フォルダへ送る */
CF.audioSend = function() {
	if (document.getElementById('audioFolder').value == '' || !confirm(CF.msg.er11)) {
		return;
	}
	$('#audioProgress').text('');
	CF.post('checkFileIsExist', { filePath: 'audio_dsd', status: 'audioDown' }, function(dsd) {
		if (dsd != 'true') {
			alert(CF.msg.er10);
			return;
		}
		CF.post('checkAudioIsExist', CF.dsd({ status: '' }), function(exist) {
			if (exist == '1') {
				alert(CF.msg.loginError);
				return;
			}
			if (exist == 'true' && !confirm(CF.msg.overwrite)) {
				return;
			}
			CF.post('getContentsUploadCount', CF.dsd({ status: 'audioFw' }), function(count) {
				if (count != '0') {
					alert(CF.msg.er9);
					return;
				}
				CF.post('isUploadDownMax', { status: 'download', operator: 'audioFw' }, function(max) {
					if (max == 'true') {
						alert(CF.msg.er13);
						return;
					}
					CF.audioRun('audioFw', exist == 'true');
				});
			});
		});
	});
};

/** DSDオーディオ（cab以外）をZIPでダウンロード */
CF.audioDownload = function() {
	CF.post('getDownloadFileName', {}, function(names) {
		if (names == '1') {
			alert(CF.msg.er10);
			return;
		}
		CF.post('getContentsUploadCount', CF.dsd({ status: 'audio' }), function(count) {
			if (count == '1') {
				alert(CF.msg.er9);
				return;
			}
			CF.post('isUploadDownMax', { status: 'download' }, function(max) {
				if (max == 'true') {
					alert(CF.msg.er13);
					return;
				}
				location.href = 'ContentsDetail!download.action?status=audioDown&contentsDto.contentsId='
					+ encodeURIComponent(CF.contentsId) + '&audioFileFileName=' + encodeURIComponent(names);
			});
		});
	});
};

document.addEventListener('DOMContentLoaded', function() {
	if (document.getElementById('attachList')) {
		CF.attachList('');
		CF.attachList('multi');
	}
});
