// コンテンツ検索画面（ContentsSearch.jsp）の処理。メッセージは画面の msg、詳細条件の行数は metaCount から読む。

// 検索条件のチェック
function checkSearch() {
	var id = $('#id').val(), s = $('#loginStime').val(), e = $('#loginEtime').val(), err = '';
	var date = /^\d{4}-\d{2}-\d{2}$/;
	if (id.length > 10) { err = msg.idLength; }
	else if (!/^[0-9A-Za-z]*$/.test(id)) { err = msg.idChar; }
	else if ($('#title').val().length > 300) { err = msg.titleLength; }
	else if ($('#comment').val().length > 20000) { err = msg.commentLength; }
	else if ((s != '' && !date.test(s)) || (e != '' && !date.test(e))) { err = msg.date; }
	else if (s != '' && e != '' && s > e) { err = msg.dateRange; }
	$('#err').text(err);
	return err == '';
}

// 詳細条件の行を追加する
function addMeta() {
	var i = metaCount++;
	var sel = $('#metaTemplate').clone().removeAttr('id').show()
		.attr('name', 'detailSearchDto.contInfoList[' + i + '].metaId').attr('onchange', 'changeMeta(this)');
	$('<div class="metaCond">').append(sel)
		.append('<input type="hidden" name="detailSearchDto.contInfoList[' + i + '].dataType">')
		.append('<span><input type="text" name="detailSearchDto.contInfoList[' + i + '].value"></span>')
		.insertBefore($('#metaConds > input[type=button]'));
}

// メタ情報を選んだら、種類に合わせて値の入力欄（テキスト、または参照マスタの選択肢）を作り直す
function changeMeta(sel) {
	var row = $(sel).parent(), name = $(sel).attr('name').replace('.metaId', '');
	$.ajax({ url: 'Contents!initDetail.action', data: { metaId: $(sel).val() }, dataType: 'json', success: function(data) {
		row.find('input[type=hidden]').val(data.metaType);
		var input;
		if (data.metaType == '1') {
			input = $('<select>').append('<option value=""></option>');
			$.each(data.metaList || [], function(i, o) { input.append($('<option>').val(o.value).text(o.value)); });
		} else {
			input = $('<input type="text">');
		}
		row.find('span').empty().append(input.attr('name', name + '.value'));
	} });
}

// コンテンツIDを指定して詳細画面を開く
function openById() {
	var id = $('#judge').val();
	if (id == '') { alert(msg.noInput); return; }
	$.ajax({ url: 'Contents!judgeId.action', data: { judge: id }, dataType: 'json', success: function(data) {
		if (data.ok) {
			location.href = 'ContentsDetail!init.action?contentsDto.contentsId=' + encodeURIComponent(id);
		} else {
			alert(data.msg);
		}
	} });
}

// 選んだ列で、保持している検索条件の結果をExcelに出力する
function exportExcel() {
	var cols = $('#excelCols input:checked').map(function() { return this.value; }).get();
	if (cols.length == 0) { alert(msg.noColumn); return; }
	$.ajax({ url: 'Contents!getcount.action', dataType: 'json', success: function(found) {
		if (found) {
			// 押すたびに別の URL にし、ブラウザのキャッシュではなくセッションの今の検索から作らせる
			location.href = 'Contents!excelExport.action?exportInfos=' + encodeURIComponent(cols.join(',')) + '&_=' + new Date().getTime();
		} else {
			alert(msg.noData);
		}
	} });
}
